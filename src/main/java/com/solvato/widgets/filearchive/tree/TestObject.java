/*
 * Serializable holder for one query condition: a query type, operator and comparison from the
 * enums nested in IntelligentGroupSelectionObject, plus an untyped value and a from/to pair. Each
 * field has a getter and setter that store and return it as is, with no checks.
 */
package com.solvato.widgets.filearchive.tree;

import java.io.Serializable;

public class TestObject implements Serializable{
    IntelligentGroupSelectionObject.IntelligentGroupQueryEnum queryType;
    IntelligentGroupSelectionObject.OperatorEnum operator;
    IntelligentGroupSelectionObject.ComparisonEnum comparison;
    /**
     * Typed as Object, so any value is accepted. Serializing this object also requires the stored
     * values to be serializable, or writeObject throws NotSerializableException.
     */
    Object value;
    Object valueFrom;
    Object valueTo;

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public TestObject() {
    }

    public IntelligentGroupSelectionObject.IntelligentGroupQueryEnum getQueryType() {
        return queryType;
    }

    public void setQueryType(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum queryType) {
        this.queryType = queryType;
    }

    public IntelligentGroupSelectionObject.OperatorEnum getOperator() {
        return operator;
    }

    public void setOperator(IntelligentGroupSelectionObject.OperatorEnum operator) {
        this.operator = operator;
    }

    public IntelligentGroupSelectionObject.ComparisonEnum getComparison() {
        return comparison;
    }

    public void setComparison(IntelligentGroupSelectionObject.ComparisonEnum comparison) {
        this.comparison = comparison;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(Object valueFrom) {
        this.valueFrom = valueFrom;
    }

    public Object getValueTo() {
        return valueTo;
    }

    public void setValueTo(Object valueTo) {
        this.valueTo = valueTo;
    }
}
