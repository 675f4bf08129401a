package com.tencent.cos.xml.model;

/** Stand-in for Tencent Cloud COS's {@code CosXmlRequest} (see transfer.TransferManager). */
public abstract class CosXmlRequest {
}
