package com.telvozo.pos.ticket;

/** Picture of the customer display slideshow. */
public class PhotoDispaly {
}
