/*
 * Builds a CREATE INDEX statement over the columns added with addColumn, naming the index from the
 * table and sequence.
 */
package com.mibetia.translator.storage.sqlite;

public class IndexBuilder extends ColumnListBuilder {

    private final String mTable;

    private final int mSequence;

    public IndexBuilder(String table
            , int sequence) {
        this.mTable = table;
        this.mSequence = sequence;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(50);
        sb.append("CREATE INDEX ");
        // Table T, sequence 1 and columns A and B give "CREATE INDEX T_IDX1 ON T (A, B)".
        sb.append(mTable+"_IDX").append(mSequence);
        sb.append(" ON "+mTable+" (");
        buildColumnList(sb, mColumns);
        sb.append(')');

        return sb.toString();
    }
}
