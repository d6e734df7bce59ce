/*
 * Animation choices for IncidentReport.setAnimation; FADE_IN maps to a fade style.
 */
package com.talleno.talleno.dialog;

public enum BlankSpaceAnimation {
    FADE_IN
}
