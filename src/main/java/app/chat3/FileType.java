/*
 * Thirty file-extension constants listed alphabetically from AI to ZIP; getEntries returns one
 * list built once from values(), so its order and each ordinal follow this alphabetical listing.
 */
package app.chat3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileType {
    AI,
    APK,
    AVI,
    BMP,
    CSV,
    DOC,
    DOCX,
    EPS,
    EXE,
    FLV,
    JPG,
    MOV,
    MP3,
    MP4,
    MPEG,
    OGG,
    PDF,
    PNG,
    PPT,
    PPTX,
    RAR,
    SVG,
    TXT,
    WAV,
    WEBP,
    WMA,
    XLS,
    XLSX,
    XML,
    ZIP;

    private static final EnumEntries<FileType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FileType> getEntries() {
        return entries;
    }
}
