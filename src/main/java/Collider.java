/**
 * The type of Sprite.collider; nothing calls it yet.
 */
public final class Collider {
}
