package com.obmenix.isxc.sensors.model.internal.sensor;

import com.obmenix.isxc.sensors.model.sensors.ISensorInfo;

/**
 * This is an immutable value holder; every field is final and set once in the constructor.
 */
public class SensorInfo implements ISensorInfo
{
	private final String sensorId;
	private final String label;
	private final String classpath;
	private final String unitsId;
	private final double increment;
	private final String compVal;
	
	
	/**
	 * Creates a new instance of <code>SensorInfo</code>.
	 * 
	 * @param sensorId
	 *            the <code>String</code> sensor id
	 * @param label
	 *            the <code>String</code> label
	 * @param classpath
	 *            the <code>String</code> classpath
	 * @param unitsId
	 *            the <code>String</code> units id
	 * @param incrementText
	 *            the <code>String</code> increment, 0.1 if <code>null</code>
	 * @param compVal
	 *            the <code>String</code> comparison value
	 */
	public SensorInfo(final String sensorId, final String label, final String classpath,
			final String unitsId, final String incrementText, final String compVal)
	{
		super();
		this.sensorId = sensorId;
		this.label = label;
		this.classpath = classpath;
		this.unitsId = unitsId;
		// A null increment text defaults to 0.1.
		if (incrementText == null)
		{
			this.increment = 0.1d;
		}
		else
		{
			// Text that is not a number makes Double.parseDouble throw NumberFormatException, so
			// no instance is created. For example, "0.5" gives an increment of 0.5.
			this.increment = Double.parseDouble(incrementText);
		}
		this.compVal = compVal;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.ISensorInfo#getSensorId()
	 */
	@Override
	public String getSensorId()
	{
		return sensorId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.ISensorInfo#getSensorLabel()
	 */
	@Override
	public String getSensorLabel()
	{
		return label;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.ISensorInfo#getSensorClasspath()
	 */
	@Override
	public String getSensorClasspath()
	{
		return classpath;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.ISensorInfo#getUnitsId()
	 */
	@Override
	public String getUnitsId()
	{
		return unitsId;
	}

	public double getIncrement()
	{
		return increment;
	}

	@Override
	public String getCompVal()
	{
		return compVal;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The increment is not included in this text.
		return " SID=" + sensorId + " CP=" + classpath + " Label=" + label + " Units=" + unitsId + " Comp=" + compVal;
	}
}
