// Stand-in for the game's local player: only health (death at zero) and respawning; no movement or inventory.
package net.minecraft.client.player;

public class LocalPlayer {
    public static final float MAX_HEALTH = 20.0F;

    private float health = MAX_HEALTH;

    public float getHealth() { return health; }

    /** What play brings about (damage, healing), kept within 0..MAX_HEALTH. */
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }

    /** The score shown on the death screen: experience earned, which the stand-in's plain play never grants. */
    public int getScore() { return 0; }

    /** Back to full health, as the server's respawn would leave the player. */
    public void respawn() { health = MAX_HEALTH; }
}
