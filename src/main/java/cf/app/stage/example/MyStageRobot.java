/*
 * Builds one simulated robot per node index. It creates a robot node and child nodes for position,
 * camera, powerpack and laser, plus a Stage device for each. It then creates one app per child
 * node bound to its device, and the constructors shown register each app with its device. Finally
 * it places the robot.
 */
package cf.app.stage.example;

import cf.sim.SimNode;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.devices.SimCameraStage;
import cf.sim.stage.devices.SimLaserStage;
import cf.sim.stage.devices.SimPositionStage;
import cf.sim.stage.devices.SimPowerpackStage;

class MyStageRobot extends JavaStageCtrlCyberFramework
{

    public void init()
    {
        int node_idx=GetNodeIndex();

        SimNode robot=new SimNode(this,world(),"RobotNode_"+node_idx);

        SimNode position=new SimNode(this,world(),robot,"PositionNode_"+node_idx);
        SimNode camera=new SimNode(this,world(),robot,"CameraNode_"+node_idx);
        SimNode powerpack=new SimNode(this,world(),robot,"PowerpackNode_"+node_idx);
        SimNode laser=new SimNode(this,world(),robot,"LaserNode_"+node_idx);

        SimPositionStage position_dev=new SimPositionStage(this,world(),robot,"PositionDev_"+node_idx);
        SimCameraStage camera_dev=new SimCameraStage(this,world(),robot,"CameraDev_"+node_idx);
        SimPowerpackStage powerpack_dev=new SimPowerpackStage(this,world(),robot,"PowerpackDev_"+node_idx);
        SimLaserStage laser_dev=new SimLaserStage(this,world(),robot,"LaserDev_"+node_idx);

        RobotApp roapp=new RobotApp(robot);
        // Gets the node index, so only the robot with index 0 starts the position event loop.
        PositionApp posapp=new PositionApp(position,node_idx,position_dev);
        CameraApp camapp=new CameraApp(camera,camera_dev);
        PowerpackApp poapp=new PowerpackApp(powerpack,powerpack_dev);
        LaserApp laserapp=new LaserApp(laser,laser_dev);

        setWifiNode(robot);

        // X spaces robots 3 units apart: index 0 sits at -50, index 5 at -35, all at y 50.
        ModelInterface.SetPose(node_idx*3-50,50,GetRobotP());
    }
}
