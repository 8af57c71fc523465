package common.log;

/**
 * 日志对象，entsoftSelectMsg只创建它
 */
public class Logger {
}
