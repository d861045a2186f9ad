package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for an intelligent group's query list and choice. The list is kept as
 * passed, not copied. Field types must also be serializable for an instance to serialize.
 */
public class FileArchiveIntelligentGroup_DAO implements Serializable {

    private ArrayList<QueryObject> searchQueryList;
    private ChoiceEnum choisAnEnum;

    public FileArchiveIntelligentGroup_DAO(ArrayList<QueryObject> searchQueryList, ChoiceEnum choisAnEnum) {
        this.searchQueryList = searchQueryList;
        this.choisAnEnum = choisAnEnum;
    }

    public ChoiceEnum getChoisAnEnum() {
        return choisAnEnum;
    }

    public void setChoisAnEnum(ChoiceEnum choisAnEnum) {
        this.choisAnEnum = choisAnEnum;
    }

    public ArrayList<QueryObject> getSearchQueryList() {
        return searchQueryList;
    }

    public void setSearchQueryList(ArrayList<QueryObject> searchQueryList) {
        this.searchQueryList = searchQueryList;
    }
    
    
}
