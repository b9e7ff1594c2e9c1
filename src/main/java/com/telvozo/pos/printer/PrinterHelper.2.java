package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
	private static final  SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;

	/**
	 * Prints one modification ticket per printer that has at least one deleted,
	 * updated or added line assigned to it.
	 */
	public void printKitchenTicketsMAJ(final TicketInfo order, final String type, List<PrinterInfo> printers, List<TicketLineInfo> deleteList, List<TicketLineInfo> addList, List<TicketLineInfo> updateList) {
		final int numPrinters = printers.size();
		int j = 1;
		for(PrinterInfo printer : printers) {
			int countDelete = 0;
			for(TicketLineInfo product : deleteList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListProducts()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countDelete++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countDelete++;
					}
				}
			}
			int countAdd = 0;
			for(TicketLineInfo product : addList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListProducts()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countAdd++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countAdd++;
					}
				}
			}
			int countUpdate = 0;
			for(TicketLineInfo product : updateList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListDelete()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
					for (ProductInfoExt productMenu : product.getListNew()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
					for (ProductInfoExt productMenu : product.getListUpdate()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countUpdate++;
					}
				}

			}

			if(countDelete != 0 || countAdd != 0 || countUpdate != 0) {
				TICKET_WIDTH = printer.getWith();
				AVAILABLE_WIDTH = printer.getWith();
				final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
				ticket.setTextSize(1, 2);
				ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), type);
				ticket.setBoldText(true);
				ticket.addNewLine(1, "Modification de la Commande " + order.getNumero_order());
				if (order.getTable() != null) {
					String str = "Table N° " + order.getTable().getNumber();
					ticket.addNewLine(1, str);
				}
				if(order.getBipper() != 0){
					String str = "Bipper° " + order.getBipper();
					ticket.addNewLine(1, str);
				}
				ticket.setBoldText(false);
				//delete Product
				if(countDelete != 0) {
					ticket.setTextSize(1, 2);
					for (TicketLineInfo product : deleteList) {
						if (product.isMenu()) {
							int countDeleteMenu = 0;
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId())
									countDeleteMenu++;
							}
							if (countDeleteMenu > 0) {
								String str = "-" + product.printName();
								str = formatMax(str);
								ticket.align(0, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int i = 0; i < numSpace; i++) {
										ticket.append(" ");
									}

								}
								ticket.blankLine(1);
							}
						} else {
							if (product.getPrinterID() == printer.getId()) {
								ticket.setTextSize(1, 2);
								if(product.isNext() == false) {
									String str = "-" + product.printName();
									str = formatMax(str);
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
								}

							}
						}
					}
				}
				// UPDATE
				if(countUpdate != 0){
					ticket.blankLine(1);
					for (TicketLineInfo product : updateList) {
						ticket.setTextSize(1, 2);
						if (product.isMenu()) {
							int countProduct = 0;
							for (ProductInfoExt productMenu : product.getListDelete()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							for (ProductInfoExt productMenu : product.getListUpdate()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							for (ProductInfoExt productMenu : product.getListNew()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							if (countProduct > 0) {
								String str = product.printName();
								str = formatMax(str);
								ticket.align(0, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int i = 0; i < numSpace; i++) {
										ticket.append(" ");
									}

								}
								ticket.blankLine(1);
							}
							for (ProductInfoExt productMenu : product.getListDelete()) {
								String str = " -" + productMenu.getName();
								str = formatMax(str);
								ticket.align(0, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int i = 0; i < numSpace; i++) {
										ticket.append(" ");
									}

								}
								ticket.blankLine(1);
							}

							for (ProductInfoExt productMenu : product.getListUpdate()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "  *" + productMenu.getName() + "(modifie)";
									str = formatMax(str);
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     ---SANS " + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(1, str);

										}
									}
									for (OptionItemOrder ingredient : product.getListSupplements()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     +" + ingredient.getNameSupplement();
											str = formatMax(str);
											if (ingredient.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);
											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}

							//new Product
							for (ProductInfoExt productMenu : product.getListNew()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "   " + productMenu.getName();
									str = formatMax(str);
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     ---SANS " + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(str);

										}
									}
									for (OptionItemOrder ingredient : product.getListSupplements()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     +" + ingredient.getNameSupplement();
											str = formatMax(str);
											if (ingredient.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);
											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}
						} else {
							if (product.getPrinterID() == printer.getId()) {
								if(product.isNext() == false) {
									ticket.setReversedText(true);
									String str;
									if (product.getMultiply() == 1.0) {
										if (product.getSizeProduct() != null) {
											str = " " + product.printName() + "(modifie)" + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " " + product.printName() + "(modifie)";
											str = formatMax(str);
										}
									}else {
										if (product.getSizeProduct() != null) {
											str = " " + product.printMultiply() + "* " + product.printName() + "(modifie)" + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " " + product.printMultiply() + "* " + product.printName() + "(modifie)";
											str = formatMax(str);
										}
									}
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}
									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										str = "  ---SANS " + ingredient.getNameSupplement() + " ---";
										str = formatMax(str);
										ticket.addNewLine(1, str
										);


									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										str = "  + " + supplement.getNameSupplement();
										str = formatMax(str);
										if (supplement.getIsBold() == true) {
											ticket.setBoldText(true);
											ticket.addNewLine(str.toUpperCase());
											ticket.setBoldText(false);

										} else {
											ticket.addNewLine(str);
										}
									}
									ticket.blankLine(1);

									if (product.getNote() != null) {
										String[] tabNote = product.getNote().split(" ");
										String stringNote = "";
										String check;
										boolean checkBloc = false;
										for (int i = 0; i < tabNote.length; i++) {
											check = stringNote + " " + tabNote[i];
											if (check.length() <= TICKET_WIDTH) {
												stringNote += " " + tabNote[i];
												checkBloc = false;
											} else {
												str = stringNote;
												str = formatMax(str);
												ticket.align(0, str);
												if (str.length() < TICKET_WIDTH) {
													int numSpace = TICKET_WIDTH - str.length();
													for (int h = 0; h < numSpace; h++) {
														ticket.append(" ");
													}
												}
												ticket.blankLine(1);
												stringNote = tabNote[i];
												checkBloc = true;
											}
										}
										if (checkBloc == false) {
											str = stringNote;
											str = formatMax(str);
											ticket.align(0, str);
											if (str.length() < TICKET_WIDTH) {
												int numSpace = TICKET_WIDTH - str.length();
												for (int h = 0; h < numSpace; h++) {
													ticket.append(" ");
												}
											}
											ticket.blankLine(1);
										}
									}
								}
							}
						}
					}
				}
				// add Product
				if(countAdd != 0) {
					ticket.blankLine(1);
					int i = 0;
					for (TicketLineInfo product : addList) {
						if (product.isMenu()) {
							ticket.setTextSize(1, 2);
							int countProduct = 0;
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							if (countProduct > 0) {
								String str = product.printName();
								str = formatMax(str);
								ticket.align(0, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int j2 = 0; j2 < numSpace; j2++) {
										ticket.append(" ");
									}
								}
								ticket.blankLine(1);

							}
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "  " + productMenu.getName();
									str = formatMax(str);
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int j2 = 0; j2 < numSpace; j2++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     --- SANS" + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(1, str
											);

										}
									}
									for (OptionItemOrder ingredient : product.getListSupplements()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     +" + ingredient.getNameSupplement();
											str = formatMax(str);
											if (ingredient.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);

											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}
						} else {
							if (product.getPrinterID() == printer.getId()) {
								ticket.setTextSize(1, 2);
								if(product.isNext() == false) {
									ticket.setReversedText(true);
									String str = "";
									if (product.getMultiply() == 1.0) {
										if (product.getSizeProduct() != null) {
											str = " +" + product.printName() + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " +" + product.printName();
											str = formatMax(str);
										}
									}else {
										if (product.getSizeProduct() != null) {
											str = " +" + product.printMultiply() + "* " + product.printName() + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " +" + product.printMultiply() + "* " + product.printName();
											str = formatMax(str);
										}
									}
									ticket.align(0, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int j2 = 0; j2 < numSpace; j2++) {
											ticket.append(" ");
										}
									}

									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										str = "  ---SANS " + ingredient.getNameSupplement() + " ---";
										str = formatMax(str);
										ticket.addNewLine(1, str
										);

									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										str = "  + " + supplement.getNameSupplement();
										str = formatMax(str);
										if (supplement.getIsBold() == true) {
											ticket.setBoldText(true);
											ticket.addNewLine(str.toUpperCase());
											ticket.setBoldText(false);
										} else {
											ticket.addNewLine(str);
										}
									}
									if (product.getNote() != null) {
										String[] tabNote = product.getNote().split(" ");
										String stringNote = "";
										String check;
										boolean checkBloc = false;
										for (int i2 = 0; i2 < tabNote.length; i2++) {
											check = stringNote + " " + tabNote[i2];
											if (check.length() <= TICKET_WIDTH) {
												stringNote += " " + tabNote[i2];
												checkBloc = false;
											} else {
												str = stringNote;
												str = formatMax(str);
												ticket.align(0, str);
												if (str.length() < TICKET_WIDTH) {
													int numSpace2 = TICKET_WIDTH - str.length();
													for (int h = 0; h < numSpace2; h++) {
														ticket.append(" ");
													}
												}
												ticket.blankLine(1);
												stringNote = tabNote[i2];
												checkBloc = true;
											}
										}
										if (checkBloc == false) {
											str = stringNote;
											str = formatMax(str);
											ticket.align(0, str);
											if (str.length() < TICKET_WIDTH) {
												int numSpace2 = TICKET_WIDTH - str.length();
												for (int h2 = 0; h2 < numSpace2; h2++) {
													ticket.append(" ");
												}
											}
											ticket.blankLine(1);
										}
									}
								}
							}
						}
						i++;
					}
				}
				ticket.blankLine(3);
				ticket.setTextSize(1, 2);
				ticket.addNewLine(2, dateFormatterFull.format(new Date()));
				ticket.blankLine(4);
				ticket.cut();
				for (int h = 0; h < printer.getNumber(); h++) {
					printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(), ticket, "Commande n°"+String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.");
				}
			}
			j++;
		}
	}
}
