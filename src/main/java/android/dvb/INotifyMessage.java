package android.dvb;

/**
 * Implementations receive these codes from DvbNotifyMsg.
 */
public interface INotifyMessage {
	// msg is a DvbNotifyMsg code, obj carries the message details.
	public void sendMsgTo(int msg,Object obj);
}
