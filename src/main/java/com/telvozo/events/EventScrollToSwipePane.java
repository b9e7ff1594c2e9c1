/*
 * Turns a mouse press followed by a release into a synthetic JavaFX scroll event, so a swipe on a
 * node can move scrollable content. A press stores its scene position and time in the fields. A
 * later release measures against them and fires a ScrollEvent at the release's target, with the
 * distance between the two points as its deltas. Other mouse event types are only printed.
 */
package com.telvozo.events;

import java.util.Date;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class EventScrollToSwipePane implements EventHandler {
	/**
	 * Scene coordinates of the last press, and after a dispatched scroll those of the last
	 * release; they are the origin for the next delta.
	 */
	private double lastYposition = 0;
	private double lastXposition = 0;
	/**
	 * Wall-clock milliseconds of the last press; it is zero until the first press, so a release
	 * with no earlier press always passes the 100 ms test.
	 */
	private long lastTimePressed = 0;
	
	
	@Override
	public void handle(Event event) {
		String text = "";
		String eventType = event.getEventType().toString();
		MouseEvent m_event = null;
		MouseDragEvent m_dragEvent = null;
		
		if(event instanceof MouseEvent)
			m_event = (MouseEvent)event;
		else if(event instanceof MouseDragEvent)
			m_dragEvent = (MouseDragEvent)event;
		
		switch(eventType) {
	        case "MOUSE_CLICKED" : 
	        	text = "Mouse Clicked"; 
	        	if(m_event != null) {
	        		long currentReleased = new Date().getTime();
					System.out.println("MOUSE_CLICKED : x/y : "+m_event.getSceneX() + "," +m_event.getSceneY() + " | " + currentReleased);
	        	}
	        	break;
	        case "MOUSE_ENTERED" : text = "Mouse entedered"; break;
	        case "MOUSE_EXITED" : text = "Mouse exited"; break;
	        case "MOUSE_DRAGGED" : text = "Mouse dragged"; break;
	        case "MOUSE_MOVED" : text = "Mouse mouved"; break;
	        case "MOUSE_RELEASED" : 
	        	text = "Mouse releasead";
	        	if(m_event != null) {
	        		long currentReleased = new Date().getTime();
					System.out.println("MOUSE_RELEASED : x/y : "+m_event.getSceneX() + "," +m_event.getSceneY() + " | " + currentReleased + " = " +(currentReleased - lastTimePressed));					
					// Only a press held longer than 100 ms is turned into a scroll
					if(currentReleased - lastTimePressed > 100) {
						dispatchEventScroll(m_event.getSource(), m_event.getTarget(), m_event.getSceneX(), m_event.getSceneY());
					}
					
	        	}
	        	break;
	        case "MOUSE_PRESSED" :
	        	text = "Mouse pressed";
	        	if(m_event != null) {
	        		lastYposition = m_event.getSceneY();
	        		lastXposition = m_event.getSceneX();
	        		lastTimePressed = new Date().getTime();
	        	}
	        	
	        	break;
	        default : text = "Evento desconhecido: " + eventType; break;
	        }
		System.out.println("event mouse " + text);
		System.out.println("x/y : "+lastXposition + "," +lastYposition);
		return;
	}

	private void dispatchEventScroll(Object source, EventTarget target, double newXposition, double newYposition) {
		// The delta is release minus origin: pressing at y=300 and releasing at y=180 gives deltaY
		// -120.
		double deltaY = newYposition - lastYposition;
		double deltaX = newXposition - lastXposition;
		
		// Storing the release point makes it the origin if another release arrives without a new
		// press in between.
		lastYposition = newYposition;
		lastXposition = newXposition;
		
		ScrollEvent newScrollEvent = new ScrollEvent(source, 
				target,
				ScrollEvent.SCROLL,
				0.0, 0.0, 0.0, 0.0,
				false,false,false,false,false,false,
				deltaX, deltaY,0, 0, ScrollEvent.HorizontalTextScrollUnits.CHARACTERS,deltaX,ScrollEvent.VerticalTextScrollUnits.NONE, deltaY,0,null);
		
		Event.fireEvent(target, newScrollEvent);
		System.out.println("DeltaX/Y : " +deltaX + "," +deltaY);
	}

}
