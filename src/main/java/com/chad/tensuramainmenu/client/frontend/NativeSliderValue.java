package com.chad.tensuramainmenu.client.frontend;

/// Value at which a slider is currently drawn.
public interface NativeSliderValue {
    /**
     * Position the slider is drawn at, which need not equal its stored value.
     */
    double tensuraInterface$visualValue();
}
