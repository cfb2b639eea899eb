/*
 * Marks Ordered objects that OrderComparator sorts ahead of plain Ordered ones.
 */
package cn.cc.cisp.core.util;

public interface PriorityOrdered extends Ordered
{
}
