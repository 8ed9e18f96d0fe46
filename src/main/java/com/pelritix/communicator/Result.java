package com.pelritix.communicator;

import com.pelritix.common.ResultExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

    /**
 *Class for constructing result object received for each test
 */
public class Result implements Serializable {
    /**SDK Test ID  -  use to match the result returned by tests with that of initiated tests*/
    private int sdkTestId;
    /**Test name*/
    private String testID;
    /**IF test case has a list of children tests - map the result of those tests to the parent test.*/
    private ArrayList<Result> childTestResult;
    /**Test result code, 2 on configuration error.*/
    private int testResult;
    /**List of data apart from the result returned by each tests.*/
    private Object testData;
    /**Exception generated if there is any exception during the execution of the test.*/
    private Exception exception;
    /**Reason code for warning / error result.*/
    private Object reasonCode;
    /**Description of test data*/
    private String dataDescription;

    /*Getters*/
    public ArrayList<Result> getChildTestResult() {
        // Null until set. Nothing here creates an empty list for a result without children.
        return childTestResult;
    }

    public Object getData() {
        return testData;
    }

    public String getDataDescription() {
        return dataDescription;
    }

    public Exception getException() {
        return exception;
    }

    public Object getReasonCode() {
        return reasonCode;
    }

    public int getSdkTestId() {
        return sdkTestId;
    }

    public String getTestID() {
        return testID;
    }

    public int getTestResult() {
        return testResult;
    }

    /*Setters*/

    public void setChildTestResult(ArrayList<Result> childTestResult) {
        this.childTestResult = childTestResult;
    }

    public void setData(Object obj) {
        this.testData = obj;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setReasonCode(Object reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSdkTestId(int sdkTestId) {
        this.sdkTestId = sdkTestId;
    }

    public void setTestId(String id) {
        this.testID = id;
    }

    /**
     * Code 2 marks a configuration error. TestCommand also stores 0, 3 and 4 after mapping screen
     * and run codes.
     */
    public void setTestResult(int result) {
        this.testResult = result;
    }

    /**
     * Serializes every field that ResultExclusionStrategy does not exclude, so the JSON keys are
     * the field names (sdkTestId, testID, testData and so on). Renaming a field changes its key.
     * Returns null when the Gson output cannot be parsed as a JSONObject.
     */
    public JSONObject toJSON() {
        JSONObject json = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().setExclusionStrategies(new ResultExclusionStrategy()).create();
            String jsonObjectString = gson.toJson(this);
            json = new JSONObject(jsonObjectString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
