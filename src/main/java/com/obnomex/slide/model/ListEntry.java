/*
 * Contract for list rows: a title, and a subtitle that hasSubtitle flags.
 */
package com.obnomex.slide.model;

public interface ListEntry  {

    String getTitle();
    boolean hasSubtitle();
    String getSubtitle();


}
