package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;

public class PrinterHelper
{

	PrinterInfo printerCaisse;
	private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
	
	public static String barTicketHeader;
	public static String avoirTicketFooter;

	public static boolean printLogo;
	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;
	
	public void printFacture(Facture Currentfacture, TicketInfo order, EnteteInfo entete)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket.setTextSize(1, 2);
		ticket.addNewLine(1,"****FACTURE****");
		ticket.setTextSize(1, 1);
		if(AppLocal.licenseText != null) {
                if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, "version d'essai");
                    ticket.setTextSize(1, 1);
                } else {
                    /**
                     * Impression de l'entête du ticket **
                     */
                    if (AppLocal.header != null) {

                        ticket.setTextSize(1, 1);
                        ticket.align(1, AppLocal.header);
                        ticket.blankLine(1);
                    }
                    
                    /**
                     * Entête de la boutique **
                     */
                    if (entete != null) {
                        if (entete.getCompany() != null) {
                            /**
                             * Nom de la boutique **
                             */
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, entete.getCompany());
                            ticket.setTextSize(1, 1);

                        }
                        if (entete.getAddress() != null) {
                            /**
                             * Adresse de la boutique **
                             */
                            /**
                             * Decoupage de l'adresse de la boutique pour une bonne
                             * mise en forme dans le ticket
                             */
                            String[] tabString = entete.getAddress().split(" ");
                            int longueur = tabString.length;
                            int half = longueur / 2;
                            String line1 = "";
                            for (int i = 0; i < half; i++) {
                                line1 = line1 + tabString[i] + " ";
                            }
                            String line2 = "";
                            for (int i = half; i < longueur; i++) {
                                line2 = line2 + tabString[i] + " ";
                            }
                            ticket.addNewLine(1, line1);
                            if (line2.length() > 0) {
                                ticket.addNewLine(1, line2);
                            }
                        }
                        if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                            /**
                             * Code Postale et ville de la boutique **
                             */
                            ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                        }
                        if (entete.getCountry() != null) {
                            /**
                             * Pays de la boutique **
                             */
                            ticket.addNewLine(1, entete.getCountry());
                        }
                        /**
                         * Infos légales **
                         */
                        if (entete.getSiret() != null) {
                            ticket.addNewLine(1, "Siret : " + entete.getSiret());
                        }
                        if (entete.getTvaIntra() != null) {
                            ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                        }
                        if (entete.getCodeNAF() != null) {
                            ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                        }
                    }
                }
            }
		ticket.addLineOfDashes();
		ticket.addNewLine(3, "Facture N ", dateFormatterFull.format(Currentfacture.getDateFacture()));
		ticket.addLineOfDashes();
		ticket.addNewLine(3, "QTE DESIGNATION", " PRIX  TOTAL");

		/**
		 * Detail de la commande **
		 */
		for (TicketLineInfo line : order.getLines())
		{
			if (!line.isNext())
			{
				String line1;
				if (line.getSizeProduct() != null)
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
				} else
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName());
				}
				String line2 = Formats.DOUBLE.formatValue(line.getPrice());
				String newImpress = Formats.DOUBLE.formatValue(line.getValue());
				switch (newImpress.length()) {
					case 4:
						line2 += "  " + newImpress;
						break;
					case 5:
						line2 += " " + newImpress;
						break;
					default:
						line2 += newImpress;
						break;
				}
				ticket.addNewLine(3, line1, line2);

				/**
				 * Si c le menu on l'affiche **
				 */
				if (line.isMenu())
				{
					for (ProductInfoExt item : line.getListProducts())
					{
						String str = formatMax("   " + item.getName());
						ticket.addNewLine( 0, str);
					}
				}
				/* Si ca possede une promo on l'affiche**/
				if (line.getDiscount()!=0)
				{
					ticket.addNewLine("Reduction: %s\n",  line.printDiscount());
				}
			}
		}

		ticket.addLineOfDashes();
		/* si ca possede une promo globale on l'affiche **/
		if (order.getDiscount() != 0)
		{
			ticket.addNewLine("Reduction: -%s\n", order.printDiscount());
		}
		/**
		 * sous total
		 **/
		ticket.addNewLine("Total HT: %s\n", order.printSubTotal());

		/**
		 * Les TVA sous totaux **/
		for (TaxLineInfo taxe : order.getTaxes())
		{
			ticket.addNewLine( "%s: %s\n", "TVA  " + taxe.getName(), taxe.printAmount());
		}
		ticket.blankLine(2);
		ticket.setTextSize(2, 2);
		ticket.addNewLine( 2, "NET A PAYER: " + order.printTotal());
		if (AppLocal.ISRENDMONNAIE)
		{
			if (order.getRetourMonnaie() > 0)
			{
				ticket.blankLine(1);
				ticket.setTextSize(1, 1);
				ticket.addNewLine( 2, "Rendu monnaie: " + order.printRetourMonnaie());
			}
		}

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);
		ticket.addNewLine( 1, Currentfacture.getCompany());
                ticket.addNewLine( 1, "Nom contact : "+Currentfacture.getName_contact());
		ticket.setTextSize(1, 1);
		String[] tabString = Currentfacture.getAddress().split(" ");
		int longueur = tabString.length;
		int half = longueur / 2;
		String line1 = "";
		for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
		}
		String line2 = "";
		for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";
		}
		ticket.addNewLine(1, line1);
		if (line2.length() > 0) {
                    ticket.addNewLine(1, line2);
		}
                ticket.addNewLine(1, Currentfacture.getZip_code() + " " + Currentfacture.getCity());
                ticket.addNewLine(1, Currentfacture.getCountry());
		/**
		 * Infos légales **
		 */
                ticket.addNewLine(1, "Siret : " + Currentfacture.getSiret());
                ticket.addNewLine(1, "TVA INTRA : " + Currentfacture.getNum_tva());
                ticket.addNewLine(1, "NAF : " + Currentfacture.getCode_NAF());

		/**
		 * Le footer du ticket **
		 */
		if (AppLocal.footer != null)
		{
			ticket.align( 1, AppLocal.footer);
		} else
		{
			ticket.align( 1, "Merci et à bientôt");
		}

		ticket.blankLine(1);
		ticket.align( 1, "BNNNNXXXX");
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( 2, dateFormatterFull.format(new Date()));

		ticket.blankLine(4);
		ticket.cut();

		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket caisse a échoué.");

	}


	/**
	 * Imprimer les notes
	 *
	 * @param num_order
	 * @param order
	 * @param entete
	 */
	public void printNote(int num_order,TicketInfo order, EnteteInfo entete)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		System.out.println("++++++++++++++++++++++++++++++++++printNote");
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
		
		if(AppLocal.licenseText != null) {
                    if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, "version d'essai");
                        ticket.setTextSize(1, 1);
                    } else {
                        /**
                         * Impression de l'entête du ticket **
                         */
                        if (AppLocal.header != null) {

                            ticket.setTextSize(1, 1);
                            ticket.align(1, AppLocal.header);
                            ticket.blankLine(1);
                        }
                        /**
                         * Entête de la boutique **
                         */
                        if (entete != null) {
                            if (entete.getCompany() != null) {
                                /**
                                 * Nom de la boutique **
                                 */
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, entete.getCompany());
                                ticket.setTextSize(1, 1);

                            }
                            if (entete.getAddress() != null) {
                                /**
                                 * Adresse de la boutique **
                                 */
                                /**
                                 * Decoupage de l'adresse de la boutique pour une bonne
                                 * mise en forme dans le ticket
                                 */
                                String[] tabString = entete.getAddress().split(" ");
                                int longueur = tabString.length;
                                int half = longueur / 2;
                                String line1 = "";
                                for (int i = 0; i < half; i++) {
                                    line1 = line1 + tabString[i] + " ";
                                }
                                String line2 = "";
                                for (int i = half; i < longueur; i++) {
                                    line2 = line2 + tabString[i] + " ";
                                }
                                ticket.addNewLine(1, line1);
                                if (line2.length() > 0) {
                                    ticket.addNewLine(1, line2);
                                }
                            }

                            if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                                /**
                                 * Code Postale et ville de la boutique **
                                 */
                                ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());

                            }
                            if (entete.getCountry() != null) {
                                /**
                                 * Pays de la boutique **
                                 */
                                ticket.addNewLine(1, entete.getCountry());
                            }
                            /**
                             * Infos légales **
                             */
                            if (entete.getSiret() != null) {
                                ticket.addNewLine(1, "Siret : " + entete.getSiret());
                            }
                            if (entete.getTvaIntra() != null) {
                                ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                            }
                            if (entete.getCodeNAF() != null) {
                                ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                            }
                            ticket.addNewLine(1, "Impression N : " + entete.getNbPrint());
                            ticket.addNewLine(0, "Opérateur : " + order.getUser().getName());
                            
                            
                        }
                    }
                }
		ticket.addLineOfDashes();
		ticket.addNewLine( 3, "COMMANDE " + num_order, dateFormatterFull.format(new Date()));
		ticket.addLineOfDashes();
		ticket.addNewLine( 3, "QTE DESIGNATION", " PRIX  TOTAL");

		/**
		 * Detail de la commande **
		 */
		for (TicketLineInfo line : order.getLines())
		{
			if (!line.isNext())
			{
				String line1;
				if (line.getSizeProduct() != null)
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
				} else
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName());
				}
				String line2 = Formats.DOUBLE.formatValue(line.getPrice());
				String newImpress = Formats.DOUBLE.formatValue(line.getValue());
				switch (newImpress.length()) {
					case 4:
						line2 += "  " + newImpress;
						break;
					case 5:
						line2 += " " + newImpress;
						break;
					default:
						line2 += newImpress;
						break;
				}
				ticket.addNewLine( 3, line1, line2);

				if (line.isMenu())
				{
					for (ProductInfoExt item : line.getListProducts())
					{
						String str = formatMax("   " + item.getName());
						ticket.addNewLine( 0, str);
					}
				}
			}
                        
		}

		ticket.blankLine(2);
		ticket.setTextSize(2, 2);
		ticket.addNewLine( 2, "NET A PAYER: " + order.printTotal());
		if (AppLocal.ISRENDMONNAIE)
		{
			if (order.getRetourMonnaie() > 0)
			{
				ticket.blankLine(1);
				ticket.setTextSize(1, 1);
				ticket.addNewLine( 2, "Rendu monnaie: " + order.printRetourMonnaie());
			}
		}

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);

		/**
		 * Le footer du ticket **
		 */
		if (AppLocal.footer != null)
		{
			ticket.align( 1, AppLocal.footer);
		} else
		{
			ticket.align( 1, "Merci et à bientôt");
		}
		ticket.blankLine(1);
		ticket.align( 1, "BNNNNXXXX");
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( 2, dateFormatterFull.format(new Date()));
		ticket.blankLine(4);
		ticket.cut();

		for (int i = 0; i < (printerCaisse.getNumber()); i++)
		{
			printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + num_order, "L'impression du ticket caisse a échoué.");
		}
	}
        
	public static void appendLine(StringBuilder sb, String lineFormat, Object... args)
	{
		String text = String.format(lineFormat, args);
		sb.append(text);
		if (text.length() < TICKET_WIDTH)
		{
			int numSpace = TICKET_WIDTH - text.length();
			for (int i = 0; i < numSpace; i++)
			{
				sb.append(' ');
			}
		}
		sb.append('\n');
	}
        
	public static void appendLine2(StringBuilder sb, String lineFormat, Object... args)
	{
		String text = String.format(lineFormat, args);
		sb.append(text);
		if (text.length() < TICKET_WIDTH)
		{
			int numSpace = TICKET_WIDTH - text.length();
			for (int i = 0; i < numSpace; i++)
			{
				sb.append(' ');
			}
		}
		sb.append('\n');
	}

	private static String formatAlignRight(String text)
	{
		int numSpace = TICKET_WIDTH - text.length();
		if (numSpace == 0)
		{
			return text;
		}
		return String.format("%" + numSpace + "s%s", "", text);
	}

	private static String formatAlignLeftRight(String textLeft, String textRight)
	{
		int numSpace = TICKET_WIDTH - textLeft.length() - textRight.length();
		if (numSpace == 0)
		{
			return String.format("%s%s", textLeft, textRight);
		} else
		{
			return String.format("%s%" + numSpace + "s%s", textLeft, "", textRight);
		}
	}

	public static String formatMax(String str)
	{
		if(str.length() > AVAILABLE_WIDTH) {
			str = str.substring(0, AVAILABLE_WIDTH);
		}

		return str;
	}

	private static String formatCenterWithDashes(String text)
	{
		int numDash = (TICKET_WIDTH - text.length() - 2) / 2;
		String dash = new String(new char[numDash]).replace("\0", "-");
		return String.format("%s %s %s", dash, text, dash);
	}

	private static String formatAlignCenter(String text)
	{
		int numSpace = (TICKET_WIDTH - text.length()) / 2;
		if (numSpace == 0)
		{
			return text;
		} else
		{
			return String.format("%" + numSpace + "s%s%" + numSpace + "s", "", text, "");
		}
	}

	public void openCashDrawer()
	{
		final PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();

		// create the ticket to be printed
		final Ticket ticket = new Ticket.Builder()
				.add(openDrawerCommand)
				.build();
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");
	}

	public void printAvoir1(Double avoir)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = printerCaisse.getWith();
		
		StringBuilder sb = new StringBuilder();
		String avoirAsString = Formats.CURRENCY.formatValue(avoir);
		appendLine(sb, "\n%s%s\n", "AVOIR: ", avoirAsString);

		final PrinterCommand printcmd = new PrinterCommand.Builder(barTicketHeader + "\n" + "\n" + "Le " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
				.align(1)
				.image(printLogo ? -1 : 0)
				.size(1, 2)
				.build();

		final PrinterCommand printcmd1 = new PrinterCommand.Builder(sb.toString())
				.align(0)
				.size(2, 2)
				.build();

		final PrinterCommand printcmd2 = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n" + "\n")
				.align(1)
				.cut()
				.build();

		final Ticket ticket = new Ticket.Builder()
				.add(printcmd)
				.add(printcmd1)
				.add(printcmd2)
				.build();

		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAsString + " a échoué.");
	}

	public void printAvoir(Double avoir, EnteteInfo entete)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		if(AppLocal.licenseText != null) {
            if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        String[] tabString = entete.getAddress().split(" ");
                        int longueur = tabString.length;
                        int half = longueur / 2;
                        String line1 = "";
                        for (int i = 0; i < half; i++) {
                            line1 = line1 + tabString[i] + " ";
                        }
                        String line2 = "";
                        for (int i = half; i < longueur; i++) {
                            line2 = line2 + tabString[i] + " ";
                        }
                        ticket.addNewLine(1, line1);
                        if (line2.length() > 0) {
                            ticket.addNewLine(1, line2);
                        }
                    }

                    if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getCountry() != null) {
                        ticket.addNewLine(1, entete.getCountry());

                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret());

                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());

                    }
                    if (entete.getCodeNAF() != null) {
                        ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                    }

                }
            }
        }
		ticket.addLineOfDashes();
		String avoirAsString = Formats.CURRENCY.formatValue(avoir);
		ticket.setTextSize(2, 2);
		ticket.addNewLine( 1, "AVOIR: " + avoirAsString);
		ticket.blankLine(2);
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( 2, dateFormatterFull.format(new Date()));
		ticket.blankLine(4);
		ticket.cut();

		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAsString + " a échoué.");
	}

	public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2, String errTitle, String errMsg)
	{
		if (PrinterType != null)
		{
			switch (PrinterType)
			{
				case "USB":
					new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle, errMsg).execute();
					break;
				case "Réseau":
					new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle, errMsg).execute();
					break;
				case "Serial":
					new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle, errMsg).execute();
					break;
			}
		} else
		{
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
		}
	}

	public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket, String errTitle, String errMsg)
	{
		if (PrinterType != null)
		{
			switch (PrinterType)
			{
				case "USB":
					new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle, errMsg).execute();
					break;
				case "Réseau":
					new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle, errMsg).execute();
					break;
				case "Serial":
					new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle, errMsg).execute();
					break;
			}
		} else
		{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
		}
	}


	/**
	 * Loads a bitmap from a file and scales it to the given size
	 * @param width new bitmap width
	 * @param height new bitmap height
	 * @param path bitmap path on the device
	 * @return resized bitmap, or null if the file could not be decoded
	 */
	public static Bitmap getResizedBitmap(int width, int height, String path)
	{
		// Target dimensions
		int targetW = width;
		int targetH = height;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file subsampled by the scale factor
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;

		Bitmap filteredBitmap = BitmapFactory.decodeFile(path, bmOptions);
		if (filteredBitmap != null)
		{
			Bitmap resized = Bitmap.createScaledBitmap(filteredBitmap, width, height, true);
			return resized;
		} else
		{
			return null;
		}
	}
}
