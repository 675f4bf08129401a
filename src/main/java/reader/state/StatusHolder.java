package reader.state;

public class StatusHolder {
    
    /**
     * 获取状态文本
     * @return 状态文本
     */
    public String getText() {
        return text;
    }
    
    /**
     * 获取状态码
     * @return 状态码
     */
    public String getCode() {
        return code;
    }
    
    /**
     * 获取状态值
     * @return 状态值
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * 设置状态文本
     * @param text 状态文本
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * 设置状态码
     * @param code 状态码
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * 设置状态值
     * @param status 状态值
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * 判断状态值是否为 0 或 1
     * @return true表示状态有效
     */
    public boolean isStatusValid() {
        // A new holder starts with status 0, so it counts as valid until set otherwise.
        return status == 1 || status == 0;
    }
    
    /**
     * Defaults: status 0, text empty, code "0".
     */
    public int status = 0;
    public String text = "";
    public String code = "0";

}
