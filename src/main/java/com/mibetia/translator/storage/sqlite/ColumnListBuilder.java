/*
 * Collects enum constant names as column names and writes them, separated by commas, into a
 * StringBuilder for the index and foreign-key builders.
 */
package com.mibetia.translator.storage.sqlite;

import java.util.ArrayList;
import java.util.List;

public class ColumnListBuilder {

    protected List<String> mColumns = new ArrayList<String>();

    public void addColumn(Enum column) {
        mColumns.add(column.name());
    }

    /**
     * An empty list appends nothing, leaving the caller's parentheses empty.
     */
    protected void buildColumnList(StringBuilder sb, List<String> columns) {
        boolean sep = false;
        for (String column : columns) {
            if (sep) {
                sb.append(", ");
            }
            sb.append(column);
            if (!sep) {
                sep = true;
            }
        }
    }
}
