/*
 * Turns knowledge items into camera images: handleKnowledge dispatches on the item's runtime type,
 * each handler checks that the item names the robot this camera sits on, and on a match it takes
 * an image and posts it as ImageKnowledge. Position items image the area they carry, while motion
 * and noise items also need a matching area name and image the camera's own area.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;

class CameraApp extends CyberApp implements CameraApplication
{
    Camera camera;
    Area area;

    public CameraApp(CyberNode node, Camera camera)
    {
        super(node);
        this.camera=camera;
        // Built once from the parent name; the motion and noise handlers compare incoming area
        // names against this object's name.
        this.area=new Area(camera.parentname());
        camera.addApplication(this);
    }
    /**
     * Types other than the three below, ImageKnowledge included, fall through with no effect.
     */
    public void handleKnowledge(ApplicationKnowledge knew)
    {
        if (knew instanceof MotionKnowledge)
        {
            handleMotionKnowledge((MotionKnowledge) knew);
        }
        else if (knew instanceof NoiseKnowledge)
        {
            handleNoiseKnowledge((NoiseKnowledge) knew);
        }
        else if (knew instanceof PositionKnowledge)
        {
            handlePositionKnowledge((PositionKnowledge) knew);
        }
    }
    void handlePositionKnowledge(PositionKnowledge pk)
    {
        log("handling position knowledge");
        // The item's robot field must be non-null, or equals throws.
        if(pk.robot.equals(camera.parentname()))
        {
            // Unlike the other two handlers, no area check is made, and the image is of pk.area
            // rather than this camera's area.
            Image image=camera.takeImage(pk.area);
            ImageKnowledge kimage=new ImageKnowledge(this);
            kimage.robot=camera.parentname();
            kimage.area=pk.area;
            kimage.image=image;
            postKnowledge(kimage);
            System.out.println("Post image k");
        } 
    }
    void handleMotionKnowledge(MotionKnowledge kmotion)
    {
        log("handling motion knowledge");
        // The area must carry the name of this camera's area.
        if(kmotion.robot.equals(camera.parentname()) && kmotion.area.name().equals(area.name()) )
        {
            Image image=camera.takeImage(area);
            ImageKnowledge kimage=new ImageKnowledge(this);
            kimage.robot=camera.parentname();
            // The posted area is this camera's own Area object, not kmotion.area, even though only
            // their names were compared.
            kimage.area=area;
            kimage.image=image;
            postKnowledge(kimage);
            System.out.println("Post image k");
        } 
    }
    void handleNoiseKnowledge(NoiseKnowledge knoise)
    {
        log("handling noise knowledge");
        // Same rule as motion: it must be this robot and an area of the same name. The image is
        // of area.
        if(knoise.robot.equals(camera.parentname()) && knoise.area.name().equals(area.name()) )
        {
            Image image=camera.takeImage(area);
            ImageKnowledge kimage=new ImageKnowledge(this);
            kimage.robot=camera.parentname();
            kimage.area=area;
            kimage.image=image;
            postKnowledge(kimage);
            System.out.println("Post image k");
        } 
    }
}
