package com.chad.tensuramainmenu.client.frontend.keybinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.frontend.keybinds.BindingRules.Input;
import com.chad.tensuramainmenu.client.frontend.keybinds.BindingRules.Relation;
import org.junit.jupiter.api.Test;

/** How two bindings relate, and the editor's search. */
class BindingRulesTest {

    private static final Input F = new Input(0, 70);
    private static final Input G = new Input(0, 71);

    @Test
    void relationsFollowKeysModifiersAndContexts() {
        assertEquals(Relation.NONE, BindingRules.relation(new Input(0, -1), 0, new Input(0, -1), 0, true, true, 0, 0));
        assertEquals(Relation.CONFLICT, BindingRules.relation(F, 0, F, 0, true, false, 0, 0));
        // Without overlapping contexts the same key is only shared.
        assertEquals(Relation.SHARED, BindingRules.relation(F, 0, F, 0, false, true, 0, 0));
        assertEquals(Relation.NONE, BindingRules.relation(F, 1, F, 0, false, true, 0, 0));
        // In game a bare key collides with the same key under a modifier; elsewhere it does not.
        assertEquals(Relation.CONFLICT, BindingRules.relation(F, 2, F, 0, true, true, 0, 0));
        assertEquals(Relation.NONE, BindingRules.relation(F, 2, F, 0, true, false, 0, 0));
        // Shift+F against a binding on Left Shift itself.
        assertEquals(Relation.MODIFIER, BindingRules.relation(F, 2, G, 0, true, false, 0, 2));
    }

    @Test
    void searchNeedsEveryTermAndIgnoresAccentsAndCase() {
        assertTrue(BindingRules.matches("  ", "Jump"));
        assertTrue(BindingRules.matches("cafe JUMP", "Jump to the Café"));
        assertFalse(BindingRules.matches("jump sneak", "Jump"));
        assertEquals("", BindingRules.normalize(null));
    }
}
