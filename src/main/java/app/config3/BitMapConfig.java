/*
 * Holds four boolean flags, a current pair and a new pair, with getters and a toString that lists
 * all four; the no-argument constructor leaves every flag false.
 */
package app.config3;

public class BitMapConfig {

    public boolean newSendToAI;
    public boolean newSendToDcc;

    public boolean sendToAI;
    public boolean sendToDcc;

    public BitMapConfig() {

    }

    /**
     * Arguments run sendToDcc, sendToAI, newSendToDcc, newSendToAI, which is not the order in
     * which the fields are declared.
     */
    public BitMapConfig(boolean sendToDcc, boolean sendToAI, boolean newSendToDcc, boolean newSendToAI) {
        this.sendToDcc = sendToDcc;
        this.sendToAI = sendToAI;
        this.newSendToDcc = newSendToDcc;
        this.newSendToAI = newSendToAI;
    }

    public boolean getNewSendToAI() {
        return this.newSendToAI;
    }

    public boolean getNewSendToDcc() {
        return this.newSendToDcc;
    }

    public boolean getSendToAI() {
        return this.sendToAI;
    }

    public boolean getSendToDcc() {
        return this.sendToDcc;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                ", newSendToDcc=" + newSendToDcc +
                ", newSendToAI=" + newSendToAI +
                '}';
    }

}
