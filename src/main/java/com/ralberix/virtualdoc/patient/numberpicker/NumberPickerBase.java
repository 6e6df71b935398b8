/*
 * Abstract base for a picker that exposes a final accessor pair for a wheel-enabled flag and
 * leaves item drawing and layout, within given bounds, padding and offset, to subclasses.
 */
package com.ralberix.virtualdoc.patient.numberpicker;

public abstract class NumberPickerBase
{
    public final void setWheelEnabled(boolean isWheelEnabled){ throw null; }

    public final boolean isWheelEnabled(){ throw null; }

    public abstract void drawItems(int left, int top, int right, int bottom, int offset);

    public abstract void layoutItems(int left, int top, int right, int bottom, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
}
