/*
 * Sets up log4j once, when the class loads, from the "log4j" ConfigProperties. If that cannot be
 * read, it falls back to a console appender at INFO. It then hands out SLF4J loggers whose names
 * pass through a LoggerNameMapper that can be replaced. The three public logger fields are looked
 * up again each time configure or setFactory runs. The prefix helpers build dotted names such as
 * "service.device-manager".
 */
package com.syraro.rdt.shared;

import com.android.ddmlib.IDevice;
import com.google.common.base.Preconditions;
import com.syraro.rdt.shared.util.ConfigProperties;

import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loggers {
  private static final Level DEFAULT_LEVEL = Level.INFO;

  /**
   * <pre>
   * you must log to follow loggers:
   *  - general
   *  - test
   *  - gui
   *  - agent.*
   *  - protocol.*
   *  - component.*
   *  - service.*
   *  - server.*
   */
  private static LoggerNameMapper nameMapper = new LoggerNameMapper();

  public static Logger generalLogger;
  public static Logger testLogger;
  public static Logger guiLogger;

  static {
    // Runs when the class loads, so the three logger fields are set before any outside code can
    // read them.
    configure();
  }

  private Loggers() {
    // Do nothing.
  }

  public static void configure() {
    try {
      PropertyConfigurator.configure(new ConfigProperties("log4j").getProperties());
    } catch (IOException e) {
      // Drops any partial setup before the console fallback is installed.
      LogManager.resetConfiguration();
      // Each line shows the date and time, the level padded to five characters, the logger name,
      // the message and the thread name.
      BasicConfigurator.configure(new ConsoleAppender(new PatternLayout("%d{yyyy/MM/dd HH:mm:ss}| %5p| %c| %m  [%t]%n")));
      LogManager.getRootLogger().setLevel(DEFAULT_LEVEL);
    }

    initLoggers();
  }

  /**
   * Replaces the mapper and looks up the three fields again; loggers obtained earlier through the
   * other methods keep their old names.
   */
  public static void setFactory(LoggerNameMapper nameMapper) {
    Loggers.nameMapper = Preconditions.checkNotNull(nameMapper);
    initLoggers();
  }

  private static void initLoggers() {
    generalLogger = getNamedLogger("general");
    testLogger = getNamedLogger("test");
    guiLogger = getNamedLogger("gui");
  }

  public static Logger getLogger(String shortName) {
    return Loggers.getNamedLogger("agent." + shortName);
  }

  public static Logger getDeviceLogger(IDevice device) {
    return getNamedLogger("agent." + device.getSerialNumber());
  }

  /**
   * Logs at error level and stops the JVM with exit status -1.
   */
  public static void logAndExit(Logger logger, String message) {
    logAndExit(logger, message, null);
  }

  public static void logAndExit(Logger logger, String message, Exception exception) {
    if (exception != null) {
      logger.error(message, exception);
    } else {
      logger.error(message);
    }
    System.exit(-1);
  }

  public static Logger getServiceLogger(String name) {
    // Example: "DeviceManager" becomes "service.device-manager".
    return Loggers.getNamedLogger("service." + toKebabCase(name));
  }

  public static Logger getServerLogger(String name) {
    return Loggers.getNamedLogger("server." + toKebabCase(name));
  }

  public static Logger getComponentLogger(String name) {
    return Loggers.getNamedLogger("component." + toKebabCase(name));
  }

  public static Logger getProtocolLogger(String name) {
    return Loggers.getNamedLogger("protocol." + toKebabCase(name));
  }

  public static Logger getNamedLogger(String name) {
    return LoggerFactory.getLogger(nameMapper.mapName(name));
  }

  /**
   * Puts a dash before each uppercase letter except a leading one, then lowercases it. Example:
   * "HTTPServer" gives "h-t-t-p-server".
   */
  private static String toKebabCase(String string) {
    StringBuilder builder = new StringBuilder();
    for (char character : string.toCharArray()) {
      if (Character.isUpperCase(character)) {
        if (builder.length() != 0) {
          builder.append('-');
        }
        builder.append(Character.toLowerCase(character));
      } else {
        builder.append(character);
      }
    }
    return builder.toString();
  }

  /**
   * The default mapper returns each name unchanged; subclasses override mapName to rename loggers.
   */
  public static class LoggerNameMapper {
    protected String mapName(String name) {
      return name;
    }
  }
}
