// Empty stand-in for an SDK 36 class that Robolectric's ShadowWallpaperManager refers to and
// android-all 15 lacks; without it WallpaperManager cannot initialise under the host at SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
