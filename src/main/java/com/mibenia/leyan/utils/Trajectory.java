/*
 * Holds one tracking event as eight text fields that callers fill through setters; nothing in the
 * class reads them back except toString.
 */
package com.mibenia.leyan.utils;

/**
 * One tracking event as uploaded by {@link TrajectoryService}.
 */
public class Trajectory {
    private String userCode;
    private String trajectoryDis;
    private String ipAddr;
    private String operaDate;
    private String macAddr;
    private String deviceNo;
    private String addr;
    private String coordinate;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setTrajectoryDis(String trajectoryDis) {
        this.trajectoryDis = trajectoryDis;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setOperaDate(String operaDate) {
        this.operaDate = operaDate;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    public String toString() {
        // Joins all eight fields in declaration order; a field never set prints as null, so the
        // string shows which parts of an event were left empty.
        return "Trajectory{userCode=" + userCode + ", trajectoryDis=" + trajectoryDis + ", ipAddr=" + ipAddr
                + ", operaDate=" + operaDate + ", macAddr=" + macAddr + ", deviceNo=" + deviceNo
                + ", addr=" + addr + ", coordinate=" + coordinate + "}";
    }
}
