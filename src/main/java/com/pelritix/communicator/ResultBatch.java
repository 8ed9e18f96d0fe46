package com.pelritix.communicator;

import java.util.List;

/**
 Result batch is the result object for a given list of test names called by the test request .
 */
public class ResultBatch {
   
    /**
     * TestCommand runs the tests in testIds order and replaces results after each test, so results
     * holds one entry per finished test.
     */
    private List<Result> results;
    
    private List<String> testIds;
    
    private List<Integer> codes;

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public List<String> getTestIds() {
        return testIds;
    }

    public void setTestIds(List<String> testIds) {
        this.testIds = testIds;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    public void setCodes(List<Integer> codes) {
        this.codes = codes;
    }
}
