package android.app.wallpaper;

/**
 * Test scaffolding: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
 * android-all 35 lacks, so WallpaperManager can't load on SDK 35 without it.
 */
public final class WallpaperDescription {
}
