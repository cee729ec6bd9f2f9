// Stand-in for a glyph's bitmap placement: its top and bottom relative to the baseline box.
package com.mojang.blaze3d.font;

public interface SheetGlyphInfo {
    float getTop();

    float getBottom();
}
