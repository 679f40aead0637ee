package android.app.wallpaper;

/**
 * For the test host only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
 * which SDK 35's android-all lacks, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
