/*
 * Gson writes the fields of BaseDeviceInfo together with error_type and error_msg, and this class
 * only adds setters for the two.
 */
package report;

import com.bravidor.speedtestmaster.model.BaseDeviceInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Body of st/v1/reports/error/: the device details plus the error type and message.
 */
public class ErrorReportRequestBody extends BaseDeviceInfo {
    @SerializedName("error_type")
    private int errorType;
    @SerializedName("error_msg")
    private String errorMsg;

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
