package exception

/**
 * 错误码为 0 表示成功
 */
fun TTSException.isSuccess() = this.code == 0
