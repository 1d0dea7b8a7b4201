// Stands in for the BugHD SDK internals: DataSendTask, posts the launch record.
package im.fir.sdk;

final class DataSendTask extends InstallSendTask {
    private DataSender sender;

    DataSendTask(BugHdConfig config) {
        super(config);
        setType(Dispatcher.LAUNCH);
    }

    void setSender(DataSender sender) {
        this.sender = sender;
    }

    @Override
    public void writeBody(BodyWriter writer) {
        sender.writeBody(writer);
    }
}
