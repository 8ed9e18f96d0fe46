/*
 * Turns the ThreatCategory2 values into a device risk score from 0 to 100, plus a JSON report of
 * how it was reached. buildReport sorts categories into red, yellow and green bands by bandBase,
 * sums each band's weights and weighted data, and scales each band's penalty. computeScore passes
 * each penalty through a sigmoid into its band's range. The highest band with a non-zero score
 * decides the final score. All state is static; computeScore holds the class lock while it writes
 * the penalties and the report, and the public getters all call it first.
 */
package com.obdator.engine;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RiskScore {
    /**
     * Written by buildReport and read right afterwards by computeScore, both under computeScore's
     * class lock.
     */
    private static double greenPenalty;
    private static double yellowPenalty;
    private static double redPenalty;

    /**
     * Replaced at the start of every computation, so a reference returned earlier keeps the
     * contents it had.
     */
    private static JSONObject jsonReport = new JSONObject();

    //=====================================================================================
    private RiskScore() {
    }

    //=====================================================================================
    private static double sigmoidScore(double penalty) {
        // logistic sigmoid: 2 / (1 + exp(-x)) - 1
        // logit:            ln(x / (1 - x))
        // tanh:             (exp(x) - exp(-x)) / (exp(x) + exp(-x)) OR (2 / (1 + exp(-2x)) - 1)

        double score;
        // 2/(1+e^-p)-1 equals tanh(p/2), so a positive penalty maps into (0,100); p=1 gives about
        // 46.2. A zero or negative penalty gives 0.
        if (penalty > 0) {
            score = ((2.0 / (1.0 + Math.exp(-penalty))) - 1) * 100;
        } else {
            score = 0;
        }

        return score;
    }

    //=====================================================================================
    public static synchronized double computeScore(Context context) {
        jsonReport = new JSONObject();

        // refresh the metric scores
        SecurityScoreReporter reporter = new SecurityScoreReporter();
        // Must run before buildReport, which reads the category values this refresh leaves behind.
        reporter.updateHealthMetrics(context);

        // process the scores into the item details
        buildReport();

        // compute the final misc. scores we want to show in the report
        double greenScore;
        double yellowScore;
        double redScore;
        double finalScore;

        // Green uses a range of 34 and yellow and red use 33, so the bands cover 0..34, 34..67 and
        // 67..100. For example, greenPenalty 1 gives about 0.462*34, which is 15.7.
        if (greenPenalty > 0) {
            greenScore = ((2.0 / (1.0 + Math.exp(-greenPenalty))) - 1) * 34.0;
        } else {
            greenScore = 0;
        }

        if (yellowPenalty > 0) {
            yellowScore = ((2.0 / (1.0 + Math.exp(-yellowPenalty))) - 1) * 33.0;
        } else {
            yellowScore = 0.0;
        }
        if (redPenalty > 0) {
            redScore = ((2.0 / (1.0 + Math.exp(-redPenalty))) - 1) * 33.0;
        } else {
            redScore = 0.0;
        }

        // Higher bands override lower ones. Any positive yellow score gives 34 plus that score
        // (yellow 10 gives 44, whatever green is), and any positive red score gives 67 plus the
        // red score.
        finalScore = greenScore;
        if (yellowScore > 0.0) {
            finalScore = 34.0 + yellowScore;
        }
        if (redScore > 0.0) {
            finalScore = 67.0 + redScore;
        }

        try {
            jsonReport.put("FinalGreen", greenScore);
            jsonReport.put("FinalYellow", yellowScore);
            jsonReport.put("FinalRed", redScore);
            jsonReport.put("FinalScore", finalScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalScore;
    }

    //=====================================================================================
    private static void buildReport() {
        JSONArray jsonArray = new JSONArray();
        String band;

        double totalGreenWeight = 0.0;
        double totalGreenMetric = 0.0;
        double totalYellowWeight = 0.0;
        double totalYellowMetric = 0.0;
        double totalRedWeight = 0.0;
        double totalRedMetric = 0.0;


        // loop through and accumulate total weight and metrics (weight * metric), and build log for json
        ThreatCategory2[] categories = ThreatCategory2.values();

        for (ThreatCategory2 category : categories) {
            double weight = category.weight;
            // A weight of 0 leaves the category out of both its band's weight total and its band's
            // metric total.
            double metric = category.data * category.weight;

            // Only 67 and 34 are recognised; any other bandBase is counted as green.
            if (category.bandBase == 67) {
                totalRedWeight += weight;
                totalRedMetric += metric;
                band = "red";
            } else if (category.bandBase == 34) {
                totalYellowWeight += weight;
                totalYellowMetric += metric;
                band = "yellow";
            } else {
                totalGreenWeight += weight;
                totalGreenMetric += metric;
                band = "green";
            }

            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", category.toString());
                jsonObj.put("band", band);
                jsonObj.put("bandBase", category.bandBase);

                jsonObj.put("weight", weight);
                jsonObj.put("data", category.data);
                jsonObj.put("rawScore", metric);

                jsonObj.put("comment", category.comment);

                jsonArray.put(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // one minus the high-confidence score (about 1/199)
        double a = -Math.log(0.005025125628140614);

        double greenQ;
        double yellowQ;
        double redQ;

        // Dividing by the band's total weight means a band whose data are all 1 gets a penalty of
        // exactly a. For example, weights 1 and 3 give q = a/4, and data 1 and 0 then give a
        // penalty of a/4.
        if (totalGreenWeight > 0) {
            greenQ = a / totalGreenWeight;
        } else {
            // A band with no weight gets q 0, so its penalty and score are 0.
            greenQ = 0.0;
        }

        if (totalYellowWeight > 0) {
            yellowQ = a / totalYellowWeight;
        } else {
            yellowQ = 0.0;
        }
        if (totalRedWeight > 0) {
            redQ = a / totalRedWeight;
        } else {
            redQ = 0.0;
        }

        // sigmoid of each band's scaling factor, for the report
        double greenJ = sigmoidScore(greenQ);
        // The J values appear only in the report and do not affect the score.
        double yellowJ = sigmoidScore(yellowQ);
        double redJ = sigmoidScore(redQ);

        // recompute for final score
        greenPenalty = greenQ * totalGreenMetric;
        yellowPenalty = yellowQ * totalYellowMetric;
        redPenalty = redQ * totalRedMetric;
        // this is used in final score calc

        // fill report json object
        try {
            // When there are no categories, the "items" key is left out rather than stored as an
            // empty array.
            if (jsonArray.length() > 0) {
                jsonReport.put("items", jsonArray);
            }

            jsonReport.put("greenTotalWeight", totalGreenWeight);
            jsonReport.put("greenQ", greenQ);
            jsonReport.put("greenJ", greenJ);
            jsonReport.put("greenT", totalGreenMetric);

            jsonReport.put("yellowTotalWeight", totalYellowWeight);
            jsonReport.put("yellowQ", yellowQ);
            jsonReport.put("yellowJ", yellowJ);
            jsonReport.put("yellowT", totalYellowMetric);

            jsonReport.put("redTotalWeight", totalRedWeight);
            jsonReport.put("redQ", redQ);
            jsonReport.put("redJ", redJ);
            jsonReport.put("redT", totalRedMetric);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=====================================================================================
    public static RiskLevel getRiskLevel(Context context) {
        // a score above 67 is RED; above 34 is YELLOW; otherwise GREEN

        RiskLevel level;
        double score = computeScore(context);

        // The thresholds are strict: a score of exactly 67 is YELLOW, but any positive red score
        // gives more than 67, and any positive yellow score gives more than 34.
        if (score > 67.0) {
            level = RiskLevel.RED;
        } else if (score > 34.0) {
            level = RiskLevel.YELLOW;
        } else {
            level = RiskLevel.GREEN;
        }

        return level;
    }

    //=====================================================================================
    public static double getNormalizedScore(Context context) {
        // Scales the score to 0..1, so for example 44 becomes 0.44.
        double normalizedScore = computeScore(context);

        return normalizedScore / 100.0;
    }

    //=====================================================================================
    public static JSONObject getReport(Context context) {
        // compute the score first to make sure the report data is fresh
        computeScore(context);

        // Returns the shared object from this computation; a later call builds a new one rather
        // than changing this one.
        return jsonReport;
    }
}
