/*
 * Holds three ints for one call entry: an id, a voice mail value and a starred value. The
 * three-argument constructor stores its blocking argument in voiceMail, and the no-argument one
 * leaves all three at zero.
 */
package pt.jalbezo.easycallblocker;

class CallNumber {
  public int callId = 0;
  public int voiceMail = 0;
  public int starred = 0;

  public CallNumber() {
    callId = 0;
    voiceMail = 0;
    starred = 0;
  }

  public CallNumber(final int id, final int blocking, final int starred) {
    assign(id, blocking, starred);
  }

  private void assign(final int id, final int blocking, final int starred) {
    this.callId = id;
    this.voiceMail = blocking;
    this.starred = starred;
  }

  @Override
  public String toString() {
    return "CallNumber.ID=" + callId + " voice mail=" + voiceMail + " starred=" + starred;
  }
}
