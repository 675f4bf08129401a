/*
 * Stand-in for the HeyTap OP account agent (com.heytap.opnearmesdk): the agent registered with
 * AccountAgent on OPlus devices.
 */
package com.heytap.opnearmesdk;

public class OPAccountAgentWrapper {
}
