package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An on-the-wire representation of an MQTT SUBACK.
 */
public class SubAckPacket extends MqttPacket {
	public int[] grantedQos;

	/**
	 * Constructs an MqttSuback from the received bytes.
	 */
	public SubAckPacket(byte info, byte[] data) throws IOException {
		// MQTT SUBACK message type
		super((byte) 9);
		ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(byteIn);

		// The body is a 2-byte message id followed by one QoS byte per subscription. Example: 5
		// bytes give msgId and three QoS values. Fewer than 2 bytes throws EOFException.
		this.msgId = in.readUnsignedShort();

		grantedQos = new int[data.length - 2];
		int qos = in.read();
		int index = 0;
		while (qos != -1) {
			grantedQos[index] = qos;
			index++;
			qos = in.read();
		}
		in.close();
	}

	/**
	 * Returns the granted QoS values.
	 * 
	 * @return qos - the granted QoS values
	 */
	public int[] getGrantedQos() {
		return this.grantedQos;
	}

	/**
	 * @see MqttPacket#getVariableHeader()
	 */
	@Override
	public byte[] getVariableHeader() throws AppException {
		// Always empty, because this packet is only built from received bytes.
		return new byte[0];
	}

	@Override
	public String toString() {

		StringBuffer strbuf = new StringBuffer();
		strbuf.append(super.toString());
		strbuf.append(" granted Qos");
		for (int i = 0; i < grantedQos.length; i++) {
			strbuf.append(" ");
			strbuf.append(grantedQos[i]);
		}
		return strbuf.toString();
	}

}
