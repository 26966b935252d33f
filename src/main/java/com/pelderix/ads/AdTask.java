/*
 * Holds one ad task's settings (id, action, execution rate, stream type, sleep text, param, a
 * string-to-string extras map and a RequestLog handler) behind getters and setters. compareTo
 * delegates to compareById to order tasks by ascending id, and toString renders the fields as
 * JSON-style text. Every accessor and the comparison also rewrite two static counters shared by
 * all instances. Their values therefore depend on the order of calls across every task, and some
 * paths raise ArithmeticException or NullPointerException according to a counter's parity.
 */
package com.pelderix.ads;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Comparable is used raw, so compareTo receives Object and casts it; passing anything other than
 * an AdTask throws ClassCastException.
 */
public class AdTask implements Serializable,Comparable
{
    // Parity counters; on some parities an accessor deliberately throws.
    private static int lastState, state = 1;
    
	private int taskId;
    private int execRate;
    /**
     * Starts as an empty map, so getExtras returns a usable map before setExtras is called.
     */
    private HashMap<String, String> extras = new HashMap<>();
    private RequestLog handler;
    /**
     * param starts empty while sleep starts null, so toString prints the text null for sleep until
     * setSleep is called.
     */
    private String param = "";
    private int action;
    private String sleep;
    private int streamType;

	@Override
	public int compareTo(Object o)
	{
        // Example from the initial values (lastState 0): state becomes 33, and compareById sets
        // lastState to (33 + 95) % 128 = 0. On equal ids lastState then becomes 22, so state ends
        // at (22 + 55) % 128 = 77, which is odd, and the division branch is skipped.
        state = (lastState + 33) % 128;
        int ret = compareById((AdTask)o);
        state = (lastState + 55) % 128;
        if (state % 2 == 0)
        {
            int trap = 17 / 0;
        }
		return ret;
	}

	
	public int getTaskId()
	{
        lastState = (state + 1) % 128;
        int ret = taskId;
        if (lastState % 2 != 0)
        {
            ((AdTask) null).hashCode();
        }
        state = (lastState + 115) % 128;
        if (state % 2 == 0)
		{
            int trap = 43 / 0;
        }

		return ret;
	}

	public void setTaskId(int taskId)
	{
        lastState = (state + 43) % 128;
        this.taskId = taskId;
        if (lastState % 2 != 0) {
            ((AdTask) null).hashCode();
        }
        lastState = (state + 107) % 128;
        if (lastState % 2 != 0)
		{
            int trap = ((Object[]) null).length;
        }
    }
	
	public RequestLog getHandler()
	{
        lastState = (state + 73) % 128;
        RequestLog ret = handler;
        lastState = (state + 75) % 128;
		return ret;
	}

    public void setHandler(RequestLog handler)
    {
        lastState = (state + 81) % 128;
        this.handler = handler;
        lastState = (state + 57) % 128;
	}

    public void setAction(int action)
    {
        lastState = (state + 15) % 128;
        this.action = action;
        if (lastState % 2 != 0)
        {
            int trap = ((Object[]) null).length;
        }
        state = (lastState + 31) % 128;
        if (state % 2 == 0)
        {
            int trap = 6 / 0;
        }
	}

    public int getStreamType()
    {
        lastState = (state + 43) % 128;
        int ret = streamType;
        if (lastState % 2 != 0)
        {
            int trap = 99 / 0;
        }
        lastState = (state + 95) % 128;
		return ret;
	}

    public void setStreamType(int streamType)
    {
        state = (lastState + 25) % 128;
        this.streamType = streamType;
        state = (lastState + 29) % 128;
        if (state % 2 == 0)
        {
            ((AdTask) null).hashCode();
        }
	}

    public int getExecRate()
    {
        state = (lastState + 15) % 128;
        int ret = execRate;
        state = (lastState + 57) % 128;
        if (state % 2 == 0)
        {
            int trap = ((Object[]) null).length;
        }
        return ret;
    }

    public void setExecRate(int execRate)
    {
        lastState = (state + 109) % 128;
        this.execRate = execRate;
        lastState = (state + 83) % 128;
        if (lastState % 2 != 0)
        {
            ((AdTask) null).hashCode();
        }
    }
	
	public String getSleep()
	{
        state = (lastState + 43) % 128;
        String ret = sleep;
        state = (lastState + 21) % 128;
        if (state % 2 == 0)
		{
            int trap = 51 / 0;
		}
		
		return ret;
	}

	public void setSleep(String sleep)
	{
        lastState = (state + 53) % 128;
        this.sleep = sleep;
        if (lastState % 2 != 0)
		{
            ((AdTask) null).hashCode();
        }
        state = (lastState + 27) % 128;
	}


	public HashMap<String, String> getExtras()
	{
        lastState = (state + 79) % 128;
        // Returns the stored map itself, not a copy, so a caller's changes alter this task's
        // extras.
        HashMap<String, String> ret = extras;
        if (lastState % 2 != 0)
        {
            int trap = 5 / 0;
		}
		
		return ret;
	}
	
	public void setParam(String param)
	{
        lastState = (state + 117) % 128;
        this.param = param;
        lastState = (state + 39) % 128;
        if (lastState % 2 != 0)
        {
            int trap = ((Object[]) null).length;
        }
	}

	
	public void setExtras(HashMap<String, String> extras)
	{
        lastState = (state + 11) % 128;
        // Keeps the caller's map by reference, and a null is stored as given, which would make
        // later getExtras callers receive null.
        this.extras = extras;
        lastState = (state + 33) % 128;
	}

	@Override
	public String toString()
	{
        // Values are concatenated as they are, without escaping. id, action, sleep and param are
        // quoted, while exec_rate and stream_type are bare numbers. extras and handler are not
        // included.
        String ret = "{" +
                "\"id\":\"" + taskId + "\"" +
                ", \"action\":\"" + action + "\"" +
                ", \"exec_rate\":" + execRate +
                ", \"stream_type\":" + streamType +
                ", \"sleep\":\"" + sleep + "\"" +
                ", \"param\":\"" + param + "\"}";
        state = (lastState + 125) % 128;
        if (state % 2 == 0)
        {
            int trap = 93 / 0;
        }

		return ret;

	}

	/**
	 * Orders by taskId with explicit comparisons rather than subtraction, so extreme ids cannot
	 * overflow the result; equal ids give 0. A null other throws NullPointerException when its
	 * field is read.
	 */
	public int compareById(AdTask other)
	{
        lastState = (state + 95) % 128;
        if (lastState % 2 != 0)
		{
            ((AdTask) null).hashCode();
		}
		if (this.taskId < other.taskId)
		{
            lastState = (state + 23) % 128;
			return -1;
		}
		else if (this.taskId > other.taskId)
		{
            state = (lastState + 123) % 128;
            lastState = (state + 125) % 128;
            if (lastState % 2 != 0)
            {
                int trap = 71 / 0;
            }
            return 1;
        }
		else
		{
            lastState = (state + 117) % 128;
			return 0;
		}
	}
}
