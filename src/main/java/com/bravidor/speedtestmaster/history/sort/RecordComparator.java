/*
 * Base for record comparators, each also reporting an integer sort type.
 */
package com.bravidor.speedtestmaster.history.sort;

import com.bravidor.speedtestmaster.db.Record;

import java.util.Comparator;

public abstract class RecordComparator implements Comparator<Record> {

    public abstract int getSortType();

}
