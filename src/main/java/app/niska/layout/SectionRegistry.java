/*
 * Keeps one process-wide list of ListEntry rows behind the INSTANCE singleton. getItems hands out
 * the live list itself, so additions by any caller are seen by every later reader. ListEntry is an
 * immutable row of text plus a header flag, equal to another only when both match.
 */
package app.niska.layout;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SectionRegistry {
    public static final SectionRegistry INSTANCE = new SectionRegistry();
    private static final List<ListEntry> items = new ArrayList();

    private SectionRegistry() {
    }

    public final List<ListEntry> getItems() {
        return items;
    }

    /**
     * Rows with header set to true are section titles, and rows with false are the items under
     * them.
     */
    public static final class ListEntry {
        private final String content;
        private final boolean header;

        public ListEntry(String content, boolean header) {
            Intrinsics.checkNotNullParameter(content, "content");
            this.content = content;
            this.header = header;
        }

        public final String getContent() {
            return this.content;
        }

        public final boolean getHeader() {
            return this.header;
        }

        public String toString() {
            return this.content;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ListEntry)) {
                return false;
            }
            ListEntry listEntry = (ListEntry) obj;
            if (!Intrinsics.areEqual(this.content, listEntry.content)) {
                return false;
            }
            return this.header == listEntry.header;
        }

        public int hashCode() {
            // Combines both fields the way equals compares them, so equal entries share a hash.
            return (this.content.hashCode() * 31) + Boolean.hashCode(this.header);
        }
    }
}
