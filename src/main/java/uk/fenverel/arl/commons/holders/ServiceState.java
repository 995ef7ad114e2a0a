/*
 * Holds the mutable state of a service request: whether it is loading, whether it failed, and the
 * response it produced. Each constructor sets one combination, and any field it leaves out keeps
 * the Java default: false for the error flag and null for the response.
 */
package uk.fenverel.arl.commons.holders;

public class ServiceState {

    private boolean isError;

    private boolean loading;
    /**
     * Stays null until a constructor or setResponse supplies it.
     */
    private SendResponse response;

    public ServiceState(boolean loading) {
        this.loading = loading;
    }

    public ServiceState(boolean loading, SendResponse response) {
        this.loading = loading;
        this.response = response;
    }

    public ServiceState(boolean loading, boolean isError) {
        this.loading = loading;
        this.isError = isError;
    }

    public ServiceState(boolean loading, boolean isError, SendResponse response) {
        this.loading = loading;
        this.isError = isError;
        this.response = response;
    }

    public SendResponse getResponse() {
        return response;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setResponse(SendResponse response) {
        this.response = response;
    }

}
