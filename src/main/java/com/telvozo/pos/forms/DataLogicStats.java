/*
 * Computes sales statistics by running SQL aggregates over receipts, tickets, payments, products
 * and categories. The constructor reads database settings from procaisse.properties in the user's
 * home directory, then opens and closes one JDBC connection to check them. Every query instead
 * runs through the Session handed to init. Each query keeps only tickets flagged paid with status
 * 'paid', whose caisse row's token equals AppLocal.token, and whose receipt date lies between the
 * two given dates, both ends inclusive. Results come back as rounded totals, an ordered map, or
 * lists of the ticket info types.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.models.TopCategory;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.util.AltEncrypter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataLogicStats extends BeanFactoryDataSingle {
	/**
	 * Set only by init and read by every query method, so init must run before any of them is
	 * called.
	 */
	protected Session s;
	protected PreparedStatement pstmt;
	protected Connection con;
	public DataLogicStats() throws SQLException {
		AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
		config.load();
		String db_user = config.getProperty("db.user");
		String db_url = config.getProperty("db.URL");
		String db_password = config.getProperty("db.password");
		// passwords stored as "crypt:..." are decrypted with a key derived from the user name
		if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
			AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
			// substring(6) drops the six-character "crypt:" prefix so only the encoded part is
			// passed to decrypt.
			db_password = cypher.decrypt(db_password.substring(6));
		}
		// If the URL or credentials are rejected, getConnection throws SQLException and the
		// constructor fails with it.
		con = DriverManager.getConnection(db_url, db_user, db_password);
		con.close(); // it only checks the settings: the queries go through the session
	}

	@Override
	public void init(Session s) {
		// Stores the session that all query methods share; the constructor never sets it.
		this.s = s;
	}
  
    public BigDecimal getTurnoverByDate(Date dateStart, Date dateEnd) throws BasicException {
		// SUM over no matching rows gives a single NULL value, which is why the result is checked
		// for both a null array and a null first element.
		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
				+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic (
               new Datas[] {Datas.DOUBLE}))
                .find(new DataParams() { @Override
						public void writeValues() throws BasicException {
							// Parameter indexes follow the placeholder order: 1 is the token, 2
							// the start date, 3 the end date.
							setString(1, AppLocal.token);
							setTimestamp(2, dateStart);
							setTimestamp(3, dateEnd);
								}});
		// A missing row or NULL sum returns 0 with scale 0. Otherwise, a sum of 12.345 becomes
		// 12.35: valueOf goes through the double's decimal string "12.345", and HALF_UP rounds the
		// trailing 5 upward.
		if (recsales != null && recsales[0] != null) {
			return BigDecimal.valueOf((Double)recsales[0]).setScale(2, RoundingMode.HALF_UP); }
		else {
			return new BigDecimal(0); }
    }

	public BigDecimal getTurnoverByDatePaymentType(Date dateStart, Date dateEnd,String paymentType) throws BasicException {
		// Sums payment amounts rather than ticket totals, keeping only payments whose PAYMENT
		// column equals paymentType, bound as the fourth parameter.
		String q = "SELECT SUM(P.TOTAL) FROM PAYMENTS P LEFT JOIN RECEIPTS R ON R.ID  = P.RECEIPT LEFT JOIN TICKETS T ON R.ID  = T.ID LEFT JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? AND P.PAYMENT = ?";
		Object[] recsales = (Object[]) new StaticSentence(s, q,
				SerializerWriteParams.INSTANCE, new SerializerReadBasic (
               new Datas[] {Datas.DOUBLE})).find(new DataParams() { @Override
				public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					    setString(4, paymentType);
							}});
		if (recsales != null && recsales[0] != null) {
			return BigDecimal.valueOf((Double)recsales[0]).setScale(2, RoundingMode.HALF_UP); }
		else {
			return new BigDecimal(0); }

	}

	public Map<String, Double> getTopFiveItem(Date dateStart, Date dateEnd) throws BasicException {
		// Ranks product names by total units sold, highest first, and keeps at most five rows.
		String q = "SELECT P.NAME,SUM(TL.UNITS) AS QUANTITY FROM PRODUCTS P LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T "
				+ "ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID LEFT JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 "
				+ "AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.NAME ORDER BY QUANTITY "
                + "DESC FETCH FIRST 5 rows only";
		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic (
               new Datas[] {Datas.STRING,Datas.DOUBLE})).list(new DataParams() { @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
							setTimestamp(2, dateStart);
							setTimestamp(3, dateEnd);
								}});

		// LinkedHashMap keeps the descending order produced by ORDER BY. GROUP BY P.NAME yields
		// each name once, so no put overwrites an earlier entry.
		Map<String, Double> m_values =  new LinkedHashMap<>();

		for (Object[] next : recQuery) {
			 m_values.put((String) next[0],(Double) next[1]);
		}

		return m_values;

	}

	public List<TopCategory> getTopFiveCategorie(Date dateStart, Date dateEnd) throws BasicException {
		// Ranks categories by units sold and also sums the HTAMOUNT of their ticket lines, keeping
		// at most five rows, highest quantity first.
		String q = "SELECT CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT) AS AMOUNT FROM CATEGORIES CT LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID "
				+ "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID "
				+ "LEFT JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? "
				+ "GROUP BY CT.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";
		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic (
               new Datas[] {Datas.STRING,Datas.DOUBLE,Datas.DOUBLE})).list(new DataParams() { @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
							setTimestamp(2, dateStart);
							setTimestamp(3, dateEnd);
								}});

		List<TopCategory> m_values =  new ArrayList<>();

		for (Object[] next : recQuery) {
			// intValue truncates the summed units, so 7.9 becomes 7, while the amount stays a
			// Double.
			Double qte = (Double) next[1];
			m_values.add(new TopCategory((String) next[0],qte.intValue(),(Double)next[2]));
		}

		return m_values;

	}

	public final List<HourInfo> loadStatisticByHour(Date dateStart, Date dateEnd) throws BasicException {
		// Returns one row per hour of the day that has receipts, with the ticket count and summed
		// totals. Hours without sales produce no row, so callers get no zero entries for them.
		return new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, HOUR(R.DATENEW) "
				+ "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID WHERE C.token = ? AND T.paid =1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY HOUR(R.DATENEW) ", SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead()).list(new DataParams() {  @Override
						public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2,dateStart);
								setTimestamp(3,dateEnd);
								}});
	}

	public final List<DayDateInfo> loadStatisticByWeek(Date dateStart, Date dateEnd) throws BasicException {
		// Groups by calendar date, giving one row per day with sales in the range.
		return new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DATE(R.DATENEW) "
				+ "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID WHERE C.token = ? AND T.paid =1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DATE(R.DATENEW) ", SerializerWriteParams.INSTANCE, DayDateInfo.getSerializerRead()).list(new DataParams() {  @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
								setTimestamp(2,dateStart);
								setTimestamp(3,dateEnd);
								}});
	}

	public final List<IntegerDateInfo> loadStatisticByMonth(Date dateStart, Date dateEnd) throws BasicException {
		// Groups by day-of-month number only. If the range spans two months, the 5th of both
		// months lands in the same row.
		return new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DAY(R.DATENEW) "
				+ "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID WHERE C.token = ? AND T.paid =1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DAY(R.DATENEW) ", SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {  @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
								setTimestamp(2,dateStart);
								setTimestamp(3,dateEnd);
								}});
	}

	public final List<IntegerDateInfo> loadStatisticByYear(Date dateStart, Date dateEnd) throws BasicException {
		// Groups by month number only, so the same month from different years in the range is
		// merged into one row.
		return new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, MONTH(R.DATENEW) "
				+ "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID WHERE C.token = ? AND T.paid =1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY MONTH(R.DATENEW) ", SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {  @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
								setTimestamp(2,dateStart);
								setTimestamp(3,dateEnd);
								}});
	}

	public final List<OrderStatisticInfo> loadStatisticOrderByType(Date dateStart, Date dateEnd) throws BasicException {
		// Counts paid tickets per value of the type column; unlike the other statistics it sums no
		// totals.
		return new PreparedSentence(s, "SELECT t.type, COUNT(t.ID) "
				+ "FROM TICKETS as t LEFT JOIN RECEIPTS as e on t.ID = e.ID LEFT JOIN caisse as f on t.caisse = f.ID "
				+ "WHERE f.token = ? AND t.paid = 1 AND t.STATUS = 'paid' AND e.DATENEW >= ? AND e.DATENEW <= ? GROUP BY t.type", SerializerWriteParams.INSTANCE, OrderStatisticInfo.getSerializerRead()).list(new DataParams() {  @Override
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
							setTimestamp(2, dateStart);
							setTimestamp(3, dateEnd);
								}});
	}
}
