/*
 * Event type that holds no data; its no-argument constructor does nothing.
 */
package com.torvoto.rxgooglemap.events;

public class IndoorBuildingEvent {

    public IndoorBuildingEvent(){

    }
}
