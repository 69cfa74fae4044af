package com.ralletix.core;

/**
 * Sums up the severities of the results of an operation.
 */
public final class ResultSeverity {

    private ResultSeverity() {
    }

    /**
     * Returns the most severe severity among the results, or {@link Severity#NONE} when there are
     * none.
     */
    public static Severity getMostSevere(OperationResult[] results) {
        Severity most = Severity.NONE;
        // A null array gives NONE.
        if (results != null) {
            for (OperationResult result : results) {
                // Null results and results without a severity are skipped; if none beats NONE,
                // NONE is returned.
                final Severity severity = result != null ? result.getSeverity() : null;
                if (severity != null && severity.compareTo(most) > 0) {
                    most = severity;
                }
            }
        }
        return most;
    }
}
