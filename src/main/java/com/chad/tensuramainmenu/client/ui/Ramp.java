package com.chad.tensuramainmenu.client.ui;

/**
 * Meter colour families: {@code top / base / deep} gradient tones, a {@code spec} highlight
 * tone, and the {@code fill} sprite of the bar.
 */
public enum Ramp {
    HP(0xFFE8392F, 0xFFA3141F, 0xFF4A0710, 0xFFFF9A7A, Sprites.Menu.FILL_HP),
    SHP(0xFFF1EAFF, 0xFFC9B6FF, 0xFF7A66C8, 0xFF3E2F7A, Sprites.Menu.FILL_SHP),
    MP(0xFF4FD2FF, 0xFF1E7FD0, 0xFF0B2F5C, 0xFFCFF7FF, Sprites.Menu.FILL_MP),
    AP(0xFFFFC23D, 0xFFC77A12, 0xFF5E3206, 0xFFFFF0A8, Sprites.Menu.FILL_AP),
    /**
     * base equals Palette.EP.
     */
    EP(0xFFFFD9A0, 0xFFFB9D22, 0xFF7A3E00, 0xFFFFE9C8, Sprites.Menu.FILL_EP),
    XP(0xFFB8FF7A, 0xFF7CE84A, 0xFF2E6B12, 0xFFE0FFB0, Sprites.Menu.FILL_XP),
    EVO(0xFF9CFFC8, 0xFF3EE08A, 0xFF0F5A34, 0xFFE0FFF0, Sprites.Menu.FILL_EVO),
    /**
     * top, base and deep are GOLD_PLATE's first, second and last colours.
     */
    GOLD(0xFFFFE9A0, 0xFFE0B24C, 0xFF6B4714, 0xFFFFF6D0, Sprites.Menu.FILL_GOLD);

    public final int top;
    public final int base;
    public final int deep;
    public final int spec;
    public final Sprite fill;

    Ramp(int top, int base, int deep, int spec, Sprite fill) {
        this.top = top;
        this.base = base;
        this.deep = deep;
        this.spec = spec;
        this.fill = fill;
    }

    /**
     * Only SHP reports ticks.
     */
    public boolean ticks() {
        return this == SHP;
    }

    /** Text colour of this family: {@link Palette#GOLD_300} for GOLD, otherwise {@code top}. */
    public int text() {
        if (this == GOLD) return Palette.GOLD_300;
        return top;
    }
}
