package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.openCaisseController;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Log-in and opening of the till, through JRootApp as StartPOS builds it (needs a display: Xvfb). */
class JRootAppTest {

    static JRootApp app;
    static String pin;
    static String token;

    @BeforeAll
    static void start() throws Exception {
        String run = UUID.randomUUID().toString().substring(0, 8);
        pin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        token = "login-" + run;
        Path file = Files.createTempFile("procaisse", ".properties");
        try (Writer w = new FileWriter(file.toFile())) {
            w.write("db.URL=" + DataLogicStatsTest.URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n");
        }
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        try (Statement st = app.getSession().getConnection().createStatement()) {
            st.executeUpdate("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('" + run + "', 'Caissier " + run + "', '"
                    + pin + "', '2')");
            st.executeUpdate("INSERT INTO caisse (TOKEN) VALUES ('" + token + "')");
        }
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    void loginWithTheRightAndAWrongPin() throws Exception {
        AppUser user = app.login(pin);
        assertEquals("2", user.getRole());
        assertEquals("Caissier " + user.getId(), user.getUserInfo().getName());
        assertNull(app.login(pin + "1"));
    }

    @Test
    void openingTheTillRecordsTheFloat() throws Exception {
        AppUser user = app.login(pin);
        assertFalse(app.getCaisse().isOuverte());
        onFx(() -> {
            FXMLLoader loader = new FXMLLoader();
            Parent root = loader.load(getClass().getResourceAsStream("/fxml/popUp_openCaisse.fxml"));
            openCaisseController controller = loader.getController();
            Stage stage = new Stage();
            stage.setScene(new Scene(root));
            controller.init(stage, null, 2, app, user);
            stage.show();
            controller.select1();
            controller.select2();
            controller.select5();
            controller.selectBack();
            controller.valider();
            return null;
        });
        assertTrue(app.getCaisse().isOuverte());
        assertEquals(12.0, app.getCaisse().getFond_caisse(), 0.001);
        try (Statement st = app.getSession().getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT OUVERTE, FOND_CAISSE, USER_OPEN, DATE_OPEN FROM caisse WHERE TOKEN = '"
                        + token + "'")) {
            rs.next();
            assertTrue(rs.getBoolean(1));
            assertEquals(12.0, rs.getDouble(2), 0.001);
            assertEquals(user.getId(), rs.getString(3));
            assertTrue(rs.getTimestamp(4) != null);
        }
        assertEquals(user, app.getAppUserView().getUser());
    }
}
