/*
 * Holds application-wide state in public static fields and gives static access to localized
 * strings, bundles and resources. Every lookup goes through one LocaleResources instance built in
 * a static initializer, so both bundle names are registered before any getter can run. The class
 * cannot be instantiated, and callers read and write the fields directly, so all code sees the
 * same values.
 */
package com.telvozo.pos.forms;

import com.license4j.LicenseText;
import com.telvozo.beans.LocaleResources;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.comtel2000.swing.control.KeyBoardWindow;

public class AppLocal {

	public static final String APP_NAME = "Procaisse";
	/**
	 * Built once at class load from the user.home property plus a subfolder and file name, joined
	 * with the platform separator; later changes to user.home do not affect it.
	 */
	public static final String JOURNAL_FILE = System.getProperty("user.home") + File.separator + "procaisse-database" + File.separator + "file.csv";
	public static final String APP_ID = "procaisse";
	/**
	 * Both IDs start at -1 rather than 0 until other code assigns them.
	 */
	public static int Client_ID = -1;
	public static int Address_ID = -1;
	public static boolean demandeLivraison = false;
	public static String view_back = null;
	public static String view_current = null;
	public static TicketInfo ticket = null;
	public static String view = null;
	public static String viewSearch = null;
	/**
	 * Mutable, so readers see whatever value was assigned last, starting from IFNULL.
	 */
	public static String SQLFunction = "IFNULL";
	public static PrinterInfo printerCaisse = null;
	public static PrinterInfo printerEcranSuivi = null;
	public static int dateStart = 0;
	public static int dateEnd = 0;
	public static String modeOrder = null;
	/**
	 * RGB components, each in the range 0 to 255.
	 */
	public static final Color color = new Color(30,144,255);
	public static TicketInfo ticketLivraison = null;

	public static TicketInfo ticketSP = null;

	public static String lat = null;
	public static String lon = null;

	public static String token;

	public static KeyBoardWindow window = null;
	public static boolean chooseTable = false;
	public static TableInfo table = null;

	public static String licence = null;

	public static String nameRestaurant = null;
	public static String addressRestaurant = null;
	public static String phoneRestaurant = null;
	public static String footer = null;
	public static String header = null;
	public static String messageWelcome = null;

	public static String addressResto = null;

	public static AppUser user = null;

	public static String displayTable = null;

	/**
	 * Starts as an empty list rather than null, unlike the other reference fields, so callers can
	 * add to it at once.
	 */
	public static List<PhotoDispaly> photos = new ArrayList<>();
	public static int timeSlide = 0;
	public static boolean changeUser = false;
	public static String urlDB = null;
	public static LicenseText licenseText = null;

	public static String adresseFromMarque;

	public static MarqueNFC marqueNFC = null;

	public static boolean confTable = false;

	public static boolean ISPLUSTARD = false;

	public static boolean ISRENDMONNAIE = false;

	public static final String APP_VERSION = "3.91.55";
	private static final LocaleResources m_resources;
	static {
		// Runs at class initialization, before any static method below can be called.
		m_resources = new LocaleResources();
		m_resources.addBundleName("pos_messages");
		m_resources.addBundleName("erp_messages");
	}
	public static String currency = null; 
	public static boolean licenActived = true;
	/**
	 * Private, so the class is used only through its static members.
	 */
	private AppLocal() {}
	public static String getIntString(String sKey) {
		return m_resources.getString(sKey);
	}

	/**
	 * A call with only a key resolves to the single-argument overload above, not to this varargs
	 * one.
	 */
	public static String getIntString(String sKey, Object... sValues) {
		return m_resources.getString(sKey, sValues);
	}

	public static ResourceBundle getBundle(String bundlename) {
		return m_resources.getBundle(bundlename);
	}

	public static InputStream getRessourceAsStream(String name) {
		return m_resources.getRessourceAsStream(name);
	}
}
