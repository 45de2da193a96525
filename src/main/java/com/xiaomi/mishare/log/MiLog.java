package com.xiaomi.mishare.log;

public abstract class MiLog
{
    private static int minLevel = 5;
    private static TagLogger logger = new TagLogger();
    
    /**
     * A message is written only when its level is at least minLevel. With minLevel 5, debug (1),
     * verbose (2), warn (3) and error (4) all drop their messages.
     */
    private static void logAt(int level, String msg)
    {
        if (level >= minLevel)
        {
            logger.verbose(msg);
        }
    }
    
    public static void debug(String msg)
    {
        logAt(1, msg);
    }
    
    public static void verbose(String msg)
    {
        logAt(2, msg);
    }
    
    public static void warn(String msg)
    {
        logAt(3, msg);
    }
    
    public static void error(String msg)
    {
        logAt(4, msg);
    }
    
    public static void error(String msg, Throwable t)
    {
        if (4 >= minLevel)
        {
            logger.verbose(msg, t);
        }
    }
    
    public static void error(Throwable t)
    {
        error("", t);
    }
}
