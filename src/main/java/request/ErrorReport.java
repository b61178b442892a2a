package request;

import report.ErrorReportRequestBody;

/**
 * The error report ErrorReporter fills; sent as an ErrorReportRequestBody.
 */
public class ErrorReport extends ErrorReportRequestBody {
}
