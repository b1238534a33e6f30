/*
 * Lists the kinds of mark a result can carry, with Unknown first.
 */
package app.lordevio;

public enum MarkType {
    Unknown,
    LordeVio,
    MiniLordeVio,
    TinyLordeVio,
    SuperQR,
    MiniSuperQR,
    TinySuperQR,
    Barcode,
    Datamatrix,
    QRCode,
    Woven,
    UniLordeVio,
    CertiMatrix;
}
