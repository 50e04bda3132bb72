// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm, not on Maven Central):
// the constants interface vendor-info classes implement.
package com.macrovision.flexlm;

public interface FlexlmConstants {
}
