/*
 * One selectable payroll item, an id with its display name.
 */
package com.valrirel.skiindosat.model.singleton;

public class ZisPayrollItem {
    public int id;
    public String name;
}
