package com.telvozo.pos.sales;

/** A screen that edits tickets (the history keeps a field of this type, unused). */
public interface TicketsEditor {
}
