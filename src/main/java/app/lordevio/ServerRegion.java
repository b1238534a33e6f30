/*
 * Lists the server regions to choose from: China, Global or Default.
 */
package app.lordevio;

public enum ServerRegion {
    China,
    Global,
    Default;
}
