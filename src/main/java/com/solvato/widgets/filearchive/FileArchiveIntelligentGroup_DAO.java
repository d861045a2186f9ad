/*
 * Serializable holder for an intelligent group's definition: a list of TestObject search queries
 * paired with a ChoiceEnum value. The constructor and setters store the references they are given,
 * and getSearchQueryList returns that same list, so changes made to it through the getter show in
 * the holder.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.TestObject;

import java.io.Serializable;
import java.util.ArrayList;

public class FileArchiveIntelligentGroup_DAO implements Serializable {

    private ArrayList<TestObject> searchQueryList;
    private ChoiceEnum choisAnEnum;

    public FileArchiveIntelligentGroup_DAO(ArrayList<TestObject> searchQueryList, ChoiceEnum choisAnEnum) {
        this.searchQueryList = searchQueryList;
        this.choisAnEnum = choisAnEnum;
    }

    public ChoiceEnum getChoisAnEnum() {
        return choisAnEnum;
    }

    public void setChoisAnEnum(ChoiceEnum choisAnEnum) {
        this.choisAnEnum = choisAnEnum;
    }

    public ArrayList<TestObject> getSearchQueryList() {
        return searchQueryList;
    }

    public void setSearchQueryList(ArrayList<TestObject> searchQueryList) {
        this.searchQueryList = searchQueryList;
    }
    
    
}
